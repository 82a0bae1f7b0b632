/*
 * Number types of a DID, each with its int value and display label; fromValue maps a stored value
 * back to its type.
 */
package didNumberType.enums;

public enum DIDNumberType {
    INTERNATIONAL_TOLL_FREE(1, "International Toll Free"),
    UIFN(2, "UIFN"),
    MOBILE_DID(3, "Mobile"),
    SHARED_COST_DID(4, "Shared Cost"),
    NATIONAL_DID(5, "National"),
    GEOGRAPHIC_DID(6, "Geographic"),
    UNKNOWN(-1, "Unknown");

    public final int value;
    public final String displayStr;

    DIDNumberType(int value, String displayStr) {
        this.value = value;
        this.displayStr = displayStr;
    }

    /**
     * UNKNOWN for a value that matches no type, never null.
     */
    public static DIDNumberType fromValue(int value) {
        // A linear scan over the constants: 4 gives SHARED_COST_DID, while 0 or 7 give UNKNOWN,
        // whose own value is -1.
        for (DIDNumberType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
