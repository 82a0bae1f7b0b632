/*
 * Body for adding a destination profile; Jackson leaves out any field that is null.
 */
package quareRen.telserv.request.destination;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DestinationProfileAddDTO {
    private String name;
    private String description;
    private String distributionType;
}
