package util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DatabaseUtil {
    /**
     * Records on the caller's connection when a table was last modified.
     */
    public static void updateSequencer(String tableName, long lastModificationTime, Connection conn) throws SQLException {
        String sql = "INSERT INTO sequencer (tableName, lastModificationTime) VALUES (?, ?)"
                + " ON DUPLICATE KEY UPDATE lastModificationTime = VALUES(lastModificationTime)";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, tableName);
            stmt.setLong(2, lastModificationTime);
            stmt.executeUpdate();
        }
    }
}
