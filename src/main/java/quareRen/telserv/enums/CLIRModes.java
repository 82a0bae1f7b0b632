/*
 * Enumerates the two CLIR modes, PAI with code 1 and RPID with code 2; getByCode scans the
 * constants and returns null for any other code, such as 0.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum CLIRModes {
    PAI(1, "PAI"),
    RPID(2, "RPID");

    private final int code;
    private final String description;

    CLIRModes(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static CLIRModes getByCode(int code) {
        for (CLIRModes type : CLIRModes.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
