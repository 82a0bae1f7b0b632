/*
 * Carries optional edits to a destination profile item; boxed fields plus NON_NULL drop any unset
 * value from serialized JSON.
 */
package quareRen.telserv.request.destination;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class DestinationUpdateDTO {

    private Integer destinationProfileId;
    private Integer destinationProfileItemId;
    private String origin;
    private String destination;
    private Integer ringTime;
    private String prefixCLIP;
    private Integer sortOrder;
}
