/*
 * Wraps a single destination profile id, which is left out of serialized JSON when null.
 */
package quareRen.telserv.request.destination;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DestinationProfileDTO {
    private Integer DestinationProfileId;
}
