package clientinfo;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Data
@Slf4j
public class ClientInfoDTO {
    private long accountID;
    private String name;
    private String email;
    private double balance;

    /**
     * Reads the account's wallet balance (vbClientBalance.cbBalance); it stays as it was when the
     * account has no balance row or the read fails.
     */
    public void loadBalance() {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement("SELECT cbBalance FROM vbClientBalance WHERE cbAccountID = ?")) {
                stmt.setLong(1, accountID);
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    balance = rs.getDouble("cbBalance");
                }
            }
        } catch (Exception e) {
            log.error("Failed to load balance of account {}", accountID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
    }
}
