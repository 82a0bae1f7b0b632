/*
 * Maps the feature strings in DIDWW group data to constants; fromValue matches ignoring case and
 * throws IllegalArgumentException for any string not listed, so callers must handle or tolerate
 * that exception.
 */
package quareRen.didww.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DIDWWFeatureType {
    VOICE_IN("voice_in"),
    VOICE_OUT("voice_out"),
    EMERGENCY("emergency"),
    T38("t38"),
    SMS_IN("sms_in"),
    SMS_OUT("sms_out");

    private final String value;

    public static DIDWWFeatureType fromValue(String value) {
        for (DIDWWFeatureType type : DIDWWFeatureType.values()) {
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown DIDFeatureType: " + value);
    }
}
