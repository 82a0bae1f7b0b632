package util;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DatabaseUtil {
    /**
     * Maps the current row of a result.
     */
    public interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    /**
     * The first row of a query with the given parameters, mapped; null when there is no row or the
     * read fails (the failure is logged).
     */
    public static <T> T queryFirstRow(String sql, RowMapper<T> mapper, Object... params) {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    stmt.setObject(i + 1, params[i]);
                }
                ResultSet rs = stmt.executeQuery();
                return rs.next() ? mapper.map(rs) : null;
            }
        } catch (Exception e) {
            log.error("Failed to read {} with {}", sql, Arrays.toString(params), e);
            return null;
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
    }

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
