/*
 * Finds the inbound rate that a rate plan sets for one coverage and feature combination, matching
 * features by the bit mask that DIDFeature builds from their ids.
 */
package didinboundplandetails;

import didFeature.enums.DIDFeature;

import didinboundrate.DIDInboundRateDTO;

import java.util.Set;

import util.DatabaseUtil;

public class DIDInboundPlanDetailsRepository {
    private static DIDInboundPlanDetailsRepository instance;

    public static synchronized DIDInboundPlanDetailsRepository getInstance() {
        if (instance == null) {
            instance = new DIDInboundPlanDetailsRepository();
        }
        return instance;
    }

    /**
     * The plan entry for a rate plan, coverage and exact feature set, with its inbound rate (null
     * when the rate row is missing); null when no entry matches.
     */
    public DIDInboundPlanDetailsDTO getDIDInboundPlanDetailsByPlanIDAndCoverageIDAndFeatureIds(long planID, long coverageID, Set<Integer> featureIDs) {
        // The LEFT JOIN keeps the plan row even when its rate row is gone, so a found entry with
        // no rate can be told apart from no entry. Features must match exactly: ids {1, 2} give
        // mask 3, which matches neither an entry stored with mask 1 nor one with mask 7.
        String sql = "SELECT * FROM didInboundPlanDetails p LEFT JOIN didInboundRate r ON r.irID = p.ipdInboundRateID"
                + " WHERE p.ipdPlanID = ? AND p.ipdCoverageID = ? AND p.ipdFeatureMask = ?";
        return DatabaseUtil.queryFirstRow(sql, rs -> {
            DIDInboundPlanDetailsDTO dto = new DIDInboundPlanDetailsDTO();
            // The id is read only so that wasNull() can tell whether a rate row joined; a null
            // irID means there is none, and the DTO is returned without a rate.
            rs.getLong("irID");
            if (!rs.wasNull()) {
                DIDInboundRateDTO rate = new DIDInboundRateDTO();
                rate.setSetupCost(rs.getDouble("irSetupCost"));
                rate.setMonthlyCost(rs.getDouble("irMonthlyCost"));
                rate.setFixedRPM(rs.getDouble("irFixedRPM"));
                rate.setMobileRPM(rs.getDouble("irMobileRPM"));
                rate.setPayphoneRPM(rs.getDouble("irPayphoneRPM"));
                dto.setInboundRateDTO(rate);
            }
            return dto;
        }, planID, coverageID, DIDFeature.getFeatureMaskFromFeatureIds(featureIDs));
    }
}
