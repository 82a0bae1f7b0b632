/*
 * Updates didNumber rows in bulk: marking a set of IDs ready to use, moving IDs to a hold state,
 * or soft-deleting them by negating their IDs. After each successful update it bumps the didNumber
 * sequencer with the same timestamp written to the rows. The IN-list methods build one placeholder
 * per ID and take and free their own pooled connection, while the hold method batches on a
 * caller-owned connection it does not close. Errors are logged and not rethrown.
 */
package dalveRix.dao;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import util.Database;
import util.DatabaseUtil;

@Slf4j
public class DIDNumberDao {

    /**
     * Null or empty input returns at once, which also avoids building an empty IN () list.
     */
    public void updateDIDNumberStateToReadyToUse(List<Long> didNumberIds) {
        if (didNumberIds == null || didNumberIds.isEmpty()) {
            return;
        }

        StringBuilder placeholders = getPlaceHolderFromIDs(didNumberIds);

        String sql = String.format("" +
                "UPDATE didNumber\n" +
                "SET dnCurrentState = ?,\n" +
                "dnStatus = ?, -- Active\n" +
                "dnLastModificationTime = ?\n" +
                "WHERE dnID IN (%s)\n", placeholders);

        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            long currentTime = System.currentTimeMillis();

            // Set prepared statement parameters
            stmt.setLong(1, 1L);
            stmt.setLong(2, 1L);
            stmt.setLong(3, currentTime);

            // The IDs follow the three fixed parameters, so with IDs [7, 9, 12] the SQL has six
            // placeholders and the IDs bind at indexes 4, 5 and 6.
            for (int i = 0; i < didNumberIds.size(); i++) {
                stmt.setLong(i + 4, didNumberIds.get(i));
            }

            int rowsAffected = stmt.executeUpdate();

            // Runs only after executeUpdate returns, and even when zero rows matched.
            DatabaseUtil.updateSequencer(Database.DID_NUMBER.tableName, currentTime, conn);
            log.debug("Updated {} rows in DID Number is ready to use. Ids {}", rowsAffected, didNumberIds);

        } catch (Exception e) {
            log.error("Error while updating DID number states", e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                DatabaseManager.getInstance().freeConnection(conn);
            }
        }

    }

    /**
     * Unlike the other two methods, takes the connection from the caller and does not check for
     * null or empty input; a null list throws inside the try and is only logged.
     */
    public void updateDIDNumberForHoldHistory(Connection connection, List<Long> didNumberIDs) {
        String sql = "UPDATE didNumber\n" +
            "SET dnCurrentState = ?,\n" +
            "    dnStatus = ?,\n" +
            "    dnLastModificationTime = ?\n" +
            "WHERE dnID = ?\n";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            long currentTime = System.currentTimeMillis();

            for (Long didNumberID : didNumberIDs) {
                stmt.setInt(1, 3);
                stmt.setInt(2, 2);
                stmt.setLong(3, currentTime);
                stmt.setLong(4, didNumberID);
                stmt.addBatch();
            }

            int[] updateCounts = stmt.executeBatch();

            // Counts are matched to list positions, so the list order must not change between
            // batching and this loop.
            for (int i = 0; i < updateCounts.length; i++) {
                long id = didNumberIDs.get(i);
                if (updateCounts[i] == 0) {
                    log.debug("No DID number found with ID: {} for HOLD history", id);
                } else {
                    log.debug("DID Number updated successfully with ID: {} for HOLD history", id);
                }
            }
            DatabaseUtil.updateSequencer(Database.DID_NUMBER.tableName, currentTime, connection);
        } catch (Exception ex) {
            log.error("Error updating DID numbers for HOLD history. IDs: {}", didNumberIDs, ex);
        }

    }


    public void deleteNumbers(List<Long> didNumberIDs) {
        if (didNumberIDs == null || didNumberIDs.isEmpty()) {
            return;
        }

        StringBuilder placeholders = getPlaceHolderFromIDs(didNumberIDs);

        // Negating the key hides the row from lookups by its positive ID: dnID 42 becomes -42, and
        // a second call with 42 matches nothing.
        String sql = String.format("" +
                "UPDATE didNumber\n" +
                "SET dnID = -dnID,\n" +
                "    dnLastModificationTime = ?\n" +
                "WHERE dnID IN (%s)\n", placeholders);

        Connection conn = null;
        PreparedStatement stmt = null;
        long currentTime = System.currentTimeMillis();

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            // Set the current timestamp for dnLastModificationTime
            stmt.setLong(1, currentTime);

            // Set the DID number IDs to be soft-deleted
            for (int i = 0; i < didNumberIDs.size(); i++) {
                // Parameter 1 is the timestamp, so the IDs start at index 2: for [42, 43] they
                // bind at 2 and 3.
                stmt.setLong(i + 2, didNumberIDs.get(i));
            }

            // Execute the update statement
            int rowsAffected = stmt.executeUpdate();

            // Update the sequencer for DID_NUMBER
            DatabaseUtil.updateSequencer(Database.DID_NUMBER.tableName, currentTime, conn);

            log.debug("Soft-deleted {} DID numbers. IDs: {}", rowsAffected, didNumberIDs);

        } catch (Exception e) {
            log.error("Error while soft-deleting DID numbers. IDs: {}", didNumberIDs, e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                DatabaseManager.getInstance().freeConnection(conn);
            }
        }
    }

    /**
     * Builds a comma-separated list of question marks, one per ID: three IDs give "?,?,?"; the
     * comma is skipped after the last one.
     */
    private StringBuilder getPlaceHolderFromIDs(List<Long> didNumberIDs) {

        StringBuilder placeholders = new StringBuilder();

        for (int i = 0; i < didNumberIDs.size(); i++) {
            placeholders.append("?");
            if (i < didNumberIDs.size() - 1) {
                placeholders.append(",");
            }
        }
        return placeholders;
    }
}
