/*
 * Resolves service type ids 1 through 11 into named constants with display names, looked up by
 * fromValue.
 */
package quareRen.didXL.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum ServiceType {
    CORPORATION(1, "Corporation"),
    SMALL_AND_MEDIUM_ENTERPRISE(2, "Small and medium enterprise"),
    RESIDENTIAL_USE(3, "Residential use"),
    CONFERENCING(4, "Conferencing"),
    CONTACT_CENTER_HELP_DESK(5, "Contact center / help desk"),
    CALLING_CARD(6, "Calling card"),
    OTT(7, "OTT"),
    FORWARDING(8, "Forwarding"),
    GENERAL_VOICE(9, "General Voice"),
    ADVERTISING_CALL_TRACKING(10, "Advertising / Call tracking"),
    CALL_BACK(11, "Call back");

    private final Integer id;
    private final String name;

    public static ServiceType fromValue(Integer id) {
        for (ServiceType type : values()) {
            // The comparison uses equals on boxed Integers, so a null argument matches nothing;
            // both null and out-of-range ids reach the IllegalArgumentException below.
            if (type.getId().equals(id)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid Service Type ID: " + id);
    }
}
