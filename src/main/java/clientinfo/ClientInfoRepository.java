package clientinfo;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ClientInfoRepository {
    private static ClientInfoRepository instance;

    public static synchronized ClientInfoRepository getInstance() {
        if (instance == null) {
            instance = new ClientInfoRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown account or a failed read.
     */
    public ClientInfoDTO getClientInfoByAccountID(long accountID) {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement("SELECT * FROM clientInfo WHERE ciAccountID = ?")) {
                stmt.setLong(1, accountID);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                ClientInfoDTO dto = new ClientInfoDTO();
                dto.setAccountID(accountID);
                dto.setName(rs.getString("ciName"));
                dto.setEmail(rs.getString("ciEmail"));
                return dto;
            }
        } catch (Exception e) {
            log.error("Failed to read client info {}", accountID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return null;
    }
}
