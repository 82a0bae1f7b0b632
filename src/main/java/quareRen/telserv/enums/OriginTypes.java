/*
 * Classifies call origins as fixed, mobile, payphone or incumbent with integer codes and resolves
 * a code back to its constant.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum OriginTypes {
    FIXED(0, "Fixed"),
    MOBILE(1, "Mobile"),
    PAYPHONE(2, "Payphone"),
    INCUMBENT(4, "Incumbent");

    private final int code;
    private final String description;

    OriginTypes(int code, String description) {
        this.code = code;
        this.description = description;
    }

    // Method to get enum by code
    public static OriginTypes getByCode(int code) {
        // Codes are not contiguous: 3 has no constant, so getByCode(3) returns null like any other
        // unknown code.
        for (OriginTypes type : OriginTypes.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
