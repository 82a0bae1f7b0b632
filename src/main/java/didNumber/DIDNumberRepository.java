package didNumber;

import com.reve.db.manager.DatabaseManager;

import didFeature.enums.DIDFeature;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DIDNumberRepository {
    private static DIDNumberRepository instance;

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
        String sql = "SELECT * FROM didNumber WHERE dnID = ?";
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setLong(1, numberID);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                DIDNumberDTO dto = new DIDNumberDTO();
                dto.setDidNumber(rs.getString("dnNumber"));
                dto.setCoverageID(rs.getLong("dnCoverageID"));
                dto.setInventoryType(rs.getInt("dnInventoryType"));
                int featureMask = rs.getInt("dnFeatureMask");
                for (DIDFeature feature : DIDFeature.values()) {
                    if ((featureMask & feature.bit) != 0) {
                        dto.getFeatureIDSet().add(feature.value);
                    }
                }
                return dto;
            }
        } catch (Exception e) {
            log.error("Failed to read DID number {}", numberID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return null;
    }
}
