/*
 * Translates numeric provider order status ids into named statuses with readable descriptions.
 */
package quareRen.didXL.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum OrderStatusDIDXL {
    BEING_EDITED(1, "Being edited"),
    COMMITTED(2, "Committed"),
    ACCEPTED(3, "Accepted"),
    CANCELLED(4, "Cancelled"),
    COMMITTED_EDITABLE_BY_ADMIN(5, "Committed (editable by admin)"),
    /**
     * Ids 6 and 7 have no constant, so fromId throws IllegalArgumentException for them as for any
     * other unlisted id.
     */
    API_BEING_EDITED(8, "API being edited");

    private final int id;
    private final String description;

    public static OrderStatusDIDXL fromId(int id) {
        for (OrderStatusDIDXL status : values()) {
            if (status.getId() == id) {
                return status;
            }
        }
        throw new IllegalArgumentException("Invalid Order Status ID: " + id);
    }
}
