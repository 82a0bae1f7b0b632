/*
 * Identifies a destination profile item to delete by profile id and item id; the primitive ints
 * default to 0 when unset.
 */
package quareRen.telserv.request.destination;

import lombok.Data;

@Data
public class DestinationDeleteDTO {
    private int DestinationProfileId;
    private int DestinationProfileItemId;
}
