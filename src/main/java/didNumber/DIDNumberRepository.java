/*
 * Reads one didNumber row by id and turns its stored feature mask back into the ids of the
 * features it contains.
 */
package didNumber;

import didFeature.enums.DIDFeature;

import util.DatabaseUtil;

public class DIDNumberRepository {
    private static DIDNumberRepository instance;

    /**
     * Lazy creation under a lock: the first caller builds the instance and every later call gets
     * the same one.
     */
    public static synchronized DIDNumberRepository getInstance() {
        if (instance == null) {
            instance = new DIDNumberRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown number or a failed read. The feature set holds the ids of the
     * features in dnFeatureMask.
     */
    public DIDNumberDTO getDIDNumber(long numberID) {
        return DatabaseUtil.queryFirstRow("SELECT * FROM didNumber WHERE dnID = ?", rs -> {
            DIDNumberDTO dto = new DIDNumberDTO();
            dto.setDidNumber(rs.getString("dnNumber"));
            dto.setCoverageID(rs.getLong("dnCoverageID"));
            dto.setInventoryType(rs.getInt("dnInventoryType"));
            int featureMask = rs.getInt("dnFeatureMask");
            // Decodes the mask one bit at a time in DIDFeature order; e.g. a mask of 5 has bits 1
            // and 4 set, giving ids 1 (VOICE_IN) and 3 (EMERGENCY), while bits that no feature
            // owns are dropped.
            for (DIDFeature feature : DIDFeature.values()) {
                if ((featureMask & feature.bit) != 0) {
                    dto.getFeatureIDSet().add(feature.value);
                }
            }
            return dto;
        }, numberID);
    }
}
