/*
 * Carries edits to one destination of a number; boxed fields let unset values stay null.
 */
package quareRen.telserv.request.number;

import lombok.Data;

@Data
public class DestinationUpdateOfNumberDTO {

    private Integer dnisId;
    private Integer destinationId;
    private String origin;
    private Integer sortOrder;
    private String destination;
    private Integer ringTime;
}
