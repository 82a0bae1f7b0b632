/*
 * Maps integer application codes to named application types with display descriptions; getByCode
 * scans the constants in declaration order and returns null when no code matches.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum ApplicationTypes {
    GATEWAY_TESTER(3, "GatewayTester"),
    CALL_FORWARD(4, "CallForward"),
    DEFAULT(4, "Default");

    private final int code;
    private final String description;

    ApplicationTypes(int code, String description) {
        this.code = code;
        this.description = description;
    }

    // Method to get enum by code
    public static ApplicationTypes getByCode(int code) {
        // CALL_FORWARD and DEFAULT share code 4, so getByCode(4) returns CALL_FORWARD, the earlier
        // constant, and DEFAULT is never returned by this lookup.
        for (ApplicationTypes applicationTypes : ApplicationTypes.values()) {
            if (applicationTypes.code == code) {
                return applicationTypes;
            }
        }
        return null;
    }
}
