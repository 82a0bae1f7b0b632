package didinboundplandetails;

import com.reve.db.manager.DatabaseManager;

import didFeature.enums.DIDFeature;

import didinboundrate.DIDInboundRateDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

@Slf4j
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
        String sql = "SELECT * FROM didInboundPlanDetails p LEFT JOIN didInboundRate r ON r.irID = p.ipdInboundRateID"
                + " WHERE p.ipdPlanID = ? AND p.ipdCoverageID = ? AND p.ipdFeatureMask = ?";
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setLong(1, planID);
                stmt.setLong(2, coverageID);
                stmt.setInt(3, DIDFeature.getFeatureMaskFromFeatureIds(featureIDs));
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                DIDInboundPlanDetailsDTO dto = new DIDInboundPlanDetailsDTO();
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
            }
        } catch (Exception e) {
            log.error("Failed to read inbound plan {} coverage {}", planID, coverageID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return null;
    }
}
