/*
 * Carries the fields for adding a destination to a destination profile; Lombok generates the
 * accessors, and Jackson omits null fields when serializing, so unset fields are left out of the
 * payload.
 */
package quareRen.telserv.request.destination;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DestinationAddDTO {
    private Integer destinationProfileId;
    private String origin;
    private String destination;
    private Integer ringTime;
    private String prefixCLIP;
    private Integer sortOrder;
}
