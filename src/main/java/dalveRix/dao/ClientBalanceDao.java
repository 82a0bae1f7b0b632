/*
 * Applies a signed delta to one of two balance columns of a client's vbClientBalance row and
 * stamps the modification time. Each method borrows a pooled connection and runs one parameterized
 * UPDATE. It returns true only when a row matched, and false for a missing row or any exception.
 * The statement and connection are released in finally.
 */
package dalveRix.dao;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ClientBalanceDao {
    /**
     * Adds amount to cbBalance, so a negative amount subtracts: a balance of 100.0 with amount
     * -25.5 becomes 74.5. Any update count above zero returns true.
     */
    public boolean updateBalance(long accountId, double amount){
        String sql = "   UPDATE vbClientBalance\n"
                + "   SET cbBalance = cbBalance + ?,\n"
                + "       cbLastModificationTime = ?\n"
                + "   WHERE cbAccountID = ?\n";

        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            long currentTime = System.currentTimeMillis();
            int position = 0;

            // The pre-increment fills parameters 1, 2 and 3 in the order the placeholders appear
            // in the SQL, so reordering these three lines would swap the values.
            stmt.setDouble(++position, amount);
            stmt.setLong(++position, currentTime);
            stmt.setLong(++position, accountId);

            int rowsUpdated = stmt.executeUpdate();

            if (rowsUpdated > 0) {
                log.info("Main Balance updated successfully for accountID: {} amount {}", accountId, amount);
                return true;
            } else {
                log.warn("No record found for accountID: {}", accountId);
                return false;
            }

        } catch (Exception e) {
            log.error("Failed to update balance for accountID: {} for amount {}", accountId, amount, e);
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
        // Reached only after an exception, since both branches above return; callers cannot tell a
        // failure from a missing account.
        return false;
    }

    /**
     * Same steps as updateBalance, applied to cbCommittedBalance only; cbBalance is not touched.
     */
    public boolean updateCommitedBalance(long accountId, double amount){
        String sql = "   UPDATE vbClientBalance\n"
                + "   SET cbCommittedBalance = cbCommittedBalance + ?,\n"
                + "       cbLastModificationTime = ?\n"
                + "   WHERE cbAccountID = ?\n";

        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            long currentTime = System.currentTimeMillis();
            int position = 0;

            stmt.setDouble(++position, amount);
            stmt.setLong(++position, currentTime);
            stmt.setLong(++position, accountId);

            int rowsUpdated = stmt.executeUpdate();

            if (rowsUpdated > 0) {
                log.info("Commited Balance updated successfully for accountID: {} amount {}", accountId, amount);
                return true;
            } else {
                log.warn("No record found for accountID: {}", accountId);
                return false;
            }

        } catch (Exception e) {
            log.error("Failed to update committed balance for accountID: {} for amount {}", accountId, amount, e);
        } finally {
            // The statement is closed before the connection goes back to the pool; a failure while
            // closing is ignored so the connection is still freed.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignored) {}
            }
            if (conn != null) {
                DatabaseManager.getInstance().freeConnection(conn);
            }
        }
        return false;
    }




}
