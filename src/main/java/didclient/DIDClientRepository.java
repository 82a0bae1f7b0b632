package didclient;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DIDClientRepository {
    private static DIDClientRepository instance;

    public static synchronized DIDClientRepository getInstance() {
        if (instance == null) {
            instance = new DIDClientRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown account or a failed read.
     */
    public DIDClientDTO getDIDClient(long accountID) {
        String sql = "SELECT * FROM didClient WHERE dcAccountID = ?";
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setLong(1, accountID);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                DIDClientDTO dto = new DIDClientDTO();
                dto.setAccountID(rs.getLong("dcAccountID"));
                dto.setBuyerInboundRPID(rs.getLong("dcBuyerInboundRPID"));
                dto.setSupplierInboundRPID(rs.getLong("dcSupplierInboundRPID"));
                dto.setHoldSupport(rs.getBoolean("dcHoldSupport"));
                dto.setHoldPeriodInDays(rs.getInt("dcHoldPeriodInDays"));
                dto.setApiSupport(rs.getInt("dcApiSupport"));
                dto.setApiProviderID(rs.getInt("dcApiProviderID"));
                return dto;
            }
        } catch (Exception e) {
            log.error("Failed to read DID client {}", accountID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return null;
    }
}
