/*
 * Enumerates number types by id and name and translates a number type name, together with a prefix
 * type and city, into a DIDNumberType. getEnumByDescription and getDIDNumberType both match names
 * against the constants' name field ignoring case. getAllowedNumberTypes returns, in declaration
 * order, exactly the six names for which getDIDNumberType returns a mapping.
 */
package quareRen.telserv.enums;

import didNumberType.enums.DIDNumberType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
public enum TelservNumberType {
    PayPerMinute(1, "PayPerMinute"),
    PayPerCall(2, "PayPerCall"),
    PayPerCallAndMinute(3, "PayPerCallAndMinute"),
    DID(4, "DID"),
    FreePhone(5, "FreePhone"),
    SharedCost(6, "SharedCost"),
    Mobile(9, "Mobile"),
    UIFN(10, "UIFN"),
    UC(11, "UC"),
    TwoWayVoice(12, "TwoWayVoice");

    private final int id;
    private final String name;
    /**
     * Used by getDIDNumberType to log names that have no mapping.
     */
    static final Logger logger = LoggerFactory.getLogger(TelservNumberType.class);

    TelservNumberType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static TelservNumberType getEnumByDescription(String inputName) {
        // Returns the first constant whose name equals the input ignoring case, e.g. "freephone"
        // gives FreePhone; null or unknown input yields null.
        return Arrays.stream(TelservNumberType.values())
                .filter(type -> type.getName().equalsIgnoreCase(inputName))
                .findFirst()
                .orElse(null);
    }
    public static DIDNumberType getDIDNumberType(String telservNumberType,
                                                 String prefixType,
                                                 String city) {
        // telservNumberType must not be null, as equalsIgnoreCase is invoked on it; DID and
        // TwoWayVoice share the prefix- and city-based branch below.
        boolean isDID2Wv = telservNumberType.equalsIgnoreCase(DID.getName()) || telservNumberType.equalsIgnoreCase(TwoWayVoice.getName());

        // FreePhone maps to International Toll Free
        if (telservNumberType.equalsIgnoreCase(FreePhone.getName())) {
            return DIDNumberType.INTERNATIONAL_TOLL_FREE;
        }

        // SharedCost maps to Shared Cost DID
        if (telservNumberType.equalsIgnoreCase(SharedCost.getName())) {
            return DIDNumberType.SHARED_COST_DID;
        }

        // Mobile maps to Mobile DID
        if (telservNumberType.equalsIgnoreCase(Mobile.getName())) {
            return DIDNumberType.MOBILE_DID;
        }

        // UIFN maps to UIFN
        if (telservNumberType.equalsIgnoreCase(UIFN.getName())) {
            return DIDNumberType.UIFN;
        }

        if (isDID2Wv) {
            // Prefix type National and in some occasions SIP attribute suggest a National DID
            if ("National".equals(prefixType) || "SIP".equals(prefixType) || (city != null && city.equalsIgnoreCase("National"))) {
                return DIDNumberType.NATIONAL_DID;
            }

            // Prefix type Mobile but its DID2V mobile
            if ("Mobile".equals(prefixType)) {
                // Reached only when the prefix type is neither National nor SIP and the city is
                // not National, so a National city wins over a Mobile prefix; anything left over
                // becomes GEOGRAPHIC_DID.
                return DIDNumberType.MOBILE_DID;
            }

            // Else it's a Geographic DID
            return DIDNumberType.GEOGRAPHIC_DID;
        }

        // Else return null (no mapping found)
        logger.error("DID Number Type mapping not found for Telserv Number Type {} -- prefix type {}", telservNumberType, prefixType);
        // PayPerMinute, PayPerCall, PayPerCallAndMinute and UC end here, as do unknown names.
        return null;
    }

    public static List<String> getAllowedNumberTypes() {
        // Must stay in step with the names getDIDNumberType maps; entries are matched
        // case-sensitively against constant names.
        List<String> allowedNumberTypes = Arrays.asList("DID",
                "FreePhone",
                "SharedCost",
                "Mobile",
                "UIFN",
                "TwoWayVoice");
        // Streams the constants rather than returning the list directly, so the result follows
        // enum declaration order and drops any listed name without a matching constant.
        return Arrays.stream(TelservNumberType.values())
                .map(TelservNumberType::getName)
                .filter(allowedNumberTypes::contains)
                .collect(Collectors.toList());
    }
}
