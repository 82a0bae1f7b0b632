/*
 * Maps provider number-type ids to the local DIDNumberType through each constant's
 * systemNumberType, and back again; lookups that match nothing fall back to UNKNOWN rather than
 * throwing.
 */
package quareRen.didXL.enums;

import didNumberType.enums.DIDNumberType;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum DIDXLNumberType {
    GEO(1, "geo", 6), MOBILE(2, "mobile", 3), NATIONAL(4, "national", 5), TOLL_FREE(5, "toll free", 1), SHARED_COST(6, "Shared Cost", 4), UIFN(7, "UIFN", 2), UNKNOWN(-1, "Unknown", -1);

    private final int id;
    private final String description;
    private final int systemNumberType;

    public static DIDXLNumberType fromId(int id) {
        for (DIDXLNumberType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public static DIDNumberType getDIDNumberTypeFromDidXLType(int id) {
        for (DIDXLNumberType type : values()) {
            if (type.getId() == id) {
                // Example: id 5 finds TOLL_FREE, whose systemNumberType 1 is what gets passed to
                // DIDNumberType.fromValue.
                return DIDNumberType.fromValue(type.systemNumberType);
            }
        }
        return DIDNumberType.UNKNOWN;
    }

    public static DIDXLNumberType fromSystemNumberType(int systemNumberType) {
        for (DIDXLNumberType type : values()) {
            // The systemNumberType values are all distinct, so this reverse lookup has one answer;
            // -1 matches UNKNOWN itself.
            if (type.systemNumberType == systemNumberType) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
