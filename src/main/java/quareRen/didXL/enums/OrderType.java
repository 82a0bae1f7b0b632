/*
 * Resolves order type ids 1 to 3 into named constants; fromId scans values() in order and throws
 * IllegalArgumentException for any other id, including zero or negatives.
 */
package quareRen.didXL.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum OrderType {
    COMMON_ORDER(1, "Common order"),
    CANCELLATION_ORDER(2, "Cancellation order"),
    TEST_ORDER(3, "Test order");

    private final int id;
    private final String description;

    public static OrderType fromId(int id) {
        for (OrderType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid Order Type ID: " + id);
    }
}
