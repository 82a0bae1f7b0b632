/*
 * Request body carrying one integer destination, left out of JSON when null.
 */
package quareRen.telserv.request.terminationpricing;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TerminationPricingDTO {

    private Integer Destination;
}
