package didorder;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DIDOrderRepository {
    private static DIDOrderRepository instance;

    public static synchronized DIDOrderRepository getInstance() {
        if (instance == null) {
            instance = new DIDOrderRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown order history or a failed read.
     */
    public DIDOrderDTO getDIDOrderHistoryByID(long orderHistoryID) {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement("SELECT * FROM didOrder WHERE doOrderHistoryID = ?")) {
                stmt.setLong(1, orderHistoryID);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                DIDOrderDTO dto = new DIDOrderDTO();
                dto.setMasterOrderID(rs.getLong("doMasterOrderID"));
                dto.setProviderOrderID(rs.getString("doProviderOrderID"));
                dto.setNumberType(rs.getInt("doNumberType"));
                return dto;
            }
        } catch (Exception e) {
            log.error("Failed to read order history {}", orderHistoryID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return null;
    }
}
