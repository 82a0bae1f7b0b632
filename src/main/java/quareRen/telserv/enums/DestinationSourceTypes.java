/*
 * Identifies how a destination was set, whether by profile, by default profile or explicitly, with
 * codes 0 to 2, and resolves a code back to its constant.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum DestinationSourceTypes {
    SET_BY_PROFILE(0, "SetByProfile"),
    SET_BY_DEFAULT_PROFILE(1, "SetByDefaultProfile"),
    EXPLICIT(2, "Explicit");

    private final int code;
    private final String description;

    DestinationSourceTypes(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static DestinationSourceTypes getByCode(int code) {
        for (DestinationSourceTypes type : DestinationSourceTypes.values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Any code other than 0, 1 or 2 returns null, so callers must null-check the result before
        // using it.
        return null;
    }
}
