/*
 * Writes one audit row per call into didCommitedBalanceHistory, built from a DID number history
 * record and an amount, using a pooled connection that is freed in finally. Failures are logged,
 * not thrown, so the caller gets no signal.
 */
package dalveRix.dao;

import com.reve.db.manager.DatabaseManager;

import didNumberHistory.DIDNumberHistoryDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CommittedBalanceHistoryDao {

    public void insertDidCommittedBalanceHistory(DIDNumberHistoryDTO dto, double amount) {
        // A null record is skipped with a warning, before any connection is taken.
        if (dto == null) {
            log.warn("DIDNumberHistoryDTO is null. Skipping insertion.");
            return;
        }

        String insertSQL = "    INSERT INTO didCommitedBalanceHistory\n"
                + "    (accountID, orderHistoryID, numberID, operationType, billingCycle, amount, date)\n"
                + "    VALUES (?, ?, ?, ?, ?, ?, ?)\n";
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(insertSQL);

            stmt.setLong(1, dto.getBuyerAccountID());
            stmt.setLong(2, dto.getOrderHistoryId());
            stmt.setLong(3, dto.getNumberId());
            // operationType is written as the fixed code 3 for every row from this method.
            stmt.setInt(4, 3);
            stmt.setInt(5, dto.getBillingCycleLeft());
            stmt.setDouble(6, amount);
            // date is the insert time in epoch milliseconds, not a time taken from the record.
            stmt.setLong(7, System.currentTimeMillis());

            // The update count is not checked; success is logged whenever no exception occurs.
            stmt.executeUpdate();
            log.info("Inserted record into didCommitedBalanceHistory for history ID {}, account ID {} balance {}",
                    dto.getId(), dto.getBuyerAccountID(), amount);
        } catch (Exception e) {
            log.error("Error inserting into didCommitedBalanceHistory for history ID {}, account ID {} balance {}",
                    dto.getId(), dto.getBuyerAccountID(), amount, e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignored) {}
            }
            if (conn != null) {
                DatabaseManager.getInstance().freeConnection(conn);
            }
        }

    }

}
