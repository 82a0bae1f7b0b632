package systemalert;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Generates alerts from the templates in alertTemplate: each {KEY} of the template is replaced by
 * the map's value, and the text is stored in the alert table for the account.
 */
@Slf4j
public class SystemAlertGenerator {
    /**
     * Returns true when the alert was stored; false for an unknown template or a failed write.
     * The category and the three extra arguments are not used by the alert table.
     */
    public static boolean generateAlert(int alertCategory, long accountID, int templateID, Map<String, String> replaceMap,
                                        Object extra1, Object extra2, Object extra3, String extraText, boolean isAdmin) {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            String text;
            try (PreparedStatement stmt = conn.prepareStatement("SELECT atText FROM alertTemplate WHERE atTemplateID = ?")) {
                stmt.setInt(1, templateID);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    log.error("No alert template {}", templateID);
                    return false;
                }
                text = rs.getString("atText");
            }
            for (Map.Entry<String, String> entry : replaceMap.entrySet()) {
                text = text.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
            try (PreparedStatement stmt = conn.prepareStatement(
                    "INSERT INTO alert (alAccountID, alTemplateID, alIsAdmin, alText, alTime) VALUES (?, ?, ?, ?, ?)")) {
                stmt.setLong(1, accountID);
                stmt.setInt(2, templateID);
                stmt.setBoolean(3, isAdmin);
                stmt.setString(4, text);
                stmt.setLong(5, System.currentTimeMillis());
                return stmt.executeUpdate() == 1;
            }
        } catch (Exception e) {
            log.error("Failed to generate alert {} for account {}", templateID, accountID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return false;
    }
}
