/*
 * Batch-updates didBuyingInfo rows for each DID number ID and bumps the table's sequencer with the
 * same timestamp. The connection belongs to the caller and is neither closed nor freed here; only
 * the statement is closed.
 */
package dalveRix.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import util.Database;
import util.DatabaseUtil;

@Slf4j
public class DIDBuyingInfoDao {
    public void releaseBuyingInfoByDIDNumberID(Connection connection, List<Long> didNumberIDList) {
        String sql = "UPDATE didBuyingInfo\n" +
            "SET dbBuyerAccountID = -1,\n" +
            "    dbInboundTrunkID = -1,\n" +
            "    dbLastModificationTime = ?\n" +
            "WHERE dbDIDNumberID = ?\n";
        // One timestamp for the whole batch, so every row and the sequencer share the same
        // modification time.
        long currentTimeMillis = System.currentTimeMillis();

        try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
            for (Long didNumberID : didNumberIDList) {
                preparedStatement.setLong(1, currentTimeMillis);
                preparedStatement.setLong(2, didNumberID);
                preparedStatement.addBatch();
            }

            int[] updateCounts = preparedStatement.executeBatch();

            // updateCounts follows batch order, so index i maps back to the i-th list entry; only
            // a count of exactly 0 is logged as not found.
            for (int i = 0; i < updateCounts.length; i++) {
                long id = didNumberIDList.get(i);
                if (updateCounts[i] == 0) {
                    log.debug("No buying info found for DID Number ID: {}", id);
                } else {
                    log.debug("Buying info released successfully for DID Number ID: {}", id);
                }
            }

            // Skipped when the batch throws, since the exception jumps straight to the catch.
            DatabaseUtil.updateSequencer(Database.DID_BUYING_INFO.tableName, currentTimeMillis, connection);
        } catch (Exception ex) {
            log.error("Error releasing buying info for DID Number IDs: {}", didNumberIDList, ex);
        }
    }

}
