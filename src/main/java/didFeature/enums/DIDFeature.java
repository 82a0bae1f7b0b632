package didFeature.enums;

import java.util.Set;

/**
 * DID features: value is the feature id, bit its flag in a feature mask.
 */
public enum DIDFeature {
    VOICE_IN(1, 1),
    VOICE_OUT(2, 2),
    EMERGENCY(3, 4);

    public final int value;
    public final int bit;

    DIDFeature(int value, int bit) {
        this.value = value;
        this.bit = bit;
    }

    /**
     * The sum of the bits of the given feature ids; null or unknown ids add nothing.
     */
    public static int getFeatureMaskFromFeatureIds(Set<Integer> featureIds) {
        int mask = 0;
        if (featureIds == null) {
            return mask;
        }
        for (DIDFeature feature : values()) {
            if (featureIds.contains(feature.value)) {
                mask += feature.bit;
            }
        }
        return mask;
    }
}
