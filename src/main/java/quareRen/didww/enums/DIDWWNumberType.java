/*
 * Translates between DIDWW group type names and the system number types, each constant holding the
 * DIDWW name and the matching DIDNumberType value.
 */
package quareRen.didww.enums;

import didNumberType.enums.DIDNumberType;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DIDWWNumberType {
    LOCAL("Local", DIDNumberType.GEOGRAPHIC_DID.value),
    NATIONAL("National", DIDNumberType.NATIONAL_DID.value),
    TOLL_FREE("Toll-free", DIDNumberType.INTERNATIONAL_TOLL_FREE.value),
    MOBILE("Mobile",DIDNumberType.MOBILE_DID.value),
    SHARED_COST("Shared Cost", DIDNumberType.SHARED_COST_DID.value),
    GLOBAL("Global", DIDNumberType.UIFN.value),
    UNKNOWN("Unknown", DIDNumberType.UNKNOWN.value);

    private final String name;
    private final int systemNumberType;

    /**
     * Name match is exact and case-sensitive, so "toll-free" falls through to UNKNOWN while
     * "Toll-free" gives TOLL_FREE.
     */
    public static DIDWWNumberType fromName(String name) {
        for (DIDWWNumberType type : DIDWWNumberType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return DIDWWNumberType.UNKNOWN;
    }

    /**
     * Converts the stored int back through DIDNumberType.fromValue; a name matching no constant
     * yields DIDNumberType.UNKNOWN directly rather than null.
     */
    public static DIDNumberType getDIDNumberTypeFromDidWWType(String name) {
        for (DIDWWNumberType type : DIDWWNumberType.values()) {
            if (type.getName().equals(name)) {
                return DIDNumberType.fromValue(type.systemNumberType);
            }
        }
        return DIDNumberType.UNKNOWN;
    }

    /**
     * Reverse lookup by system value, returning the first constant in declaration order with that
     * value, or UNKNOWN when none matches.
     */
    public static DIDWWNumberType fromSystemNumberType(int systemNumberType) {
        for (DIDWWNumberType type : DIDWWNumberType.values()) {
            if (type.systemNumberType == systemNumberType) {
                return type;
            }
        }
        return DIDWWNumberType.UNKNOWN;
    }
}
