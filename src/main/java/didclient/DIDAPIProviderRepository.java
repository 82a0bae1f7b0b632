package didclient;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DIDAPIProviderRepository {
    private static DIDAPIProviderRepository instance;

    public static synchronized DIDAPIProviderRepository getInstance() {
        if (instance == null) {
            instance = new DIDAPIProviderRepository();
        }
        return instance;
    }

    /**
     * The provider record of a type (99 DIDWW, 100 Telserv, 101 DIDXL), or null.
     */
    public DIDAPIProviderDTO getDIDApiProviderByProviderType(int providerType) {
        String sql = "SELECT * FROM didAPIProvider WHERE apProviderType = ?";
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setInt(1, providerType);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                DIDAPIProviderDTO dto = new DIDAPIProviderDTO();
                dto.setApiUser(rs.getString("apUser"));
                dto.setApiKey(rs.getString("apKey"));
                dto.setApiURL(rs.getString("apURL"));
                dto.setApiVersion(rs.getString("apVersion"));
                dto.setLiveAccount(rs.getBoolean("apLiveAccount"));
                return dto;
            }
        } catch (Exception e) {
            log.error("Failed to read API provider {}", providerType, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return null;
    }
}
