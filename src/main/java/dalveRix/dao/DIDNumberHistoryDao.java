/*
 * Reads and writes rows of the didNumberHistory table over JDBC, taking a connection from
 * DatabaseManager for each call and handing it back through freeConnection in a finally block. One
 * query loads recent history rows of four types that have a matching didBuyingInfo row, and
 * filterLatestHistory then keeps only the newest row per DID number. Four batch updates, each
 * keyed by history ID and stamping the last modification time, bump the alert count, count billing
 * cycles down, mark a decision as taken or clear auto-renew. insertIntoDIDNumberHistory copies
 * existing rows into new rows of a new type, adjusting costs and cycle times. On the same
 * connection it then updates numbers put on hold and releases buying info for closed numbers.
 * Every public write method logs and returns early on a null or empty list, and every public
 * database method logs and swallows any exception instead of throwing.
 */
package dalveRix.dao;

import com.nimbusds.jose.util.Pair;
import com.reve.db.manager.DatabaseManager;

import didNumberHistory.DIDNumberHistoryDTO;
import didNumberHistory.enums.DIDNumberHistoryType;

import dalveRix.util.BalanceUtils;

import didclient.DIDClientDTO;
import didclient.DIDClientRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

/**
 * The two injected DAOs are used only for the follow-up updates at the end of
 * insertIntoDIDNumberHistory; the other methods work through their own SQL alone.
 */
@Slf4j
public class DIDNumberHistoryDao {

    /**
     * Column names of didNumberHistory. The insert path uses them to build its SELECT and INSERT
     * column lists and to read the copied row by label, so a rename here changes all three places
     * at once.
     */
    private static final String ID = "dnhID";
    private static final String DID_NUMBER_ID = "dnhDIDNumberID";
    private static final String DID_COVERAGE_ID = "dnhCoverageID";
    private static final String DID_NUMBER_TYPE = "dnhNumberType";
    private static final String DID_COUNTRY_ID = "dnhCountryID";
    private static final String DID_FEATURE_MASK = "dnhFeatureMask";
    private static final String BUYER_ACCOUNT_ID = "dnhBuyerAccountID";
    private static final String ORDER_HISTORY_ID = "dnhOrderHistoryID";
    /**
     * Used only in the INSERT column list and never selected, because the new row takes its type
     * from the caller rather than from the copied row.
     */
    private static final String HISTORY_TYPE = "dnhHistoryType";
    private static final String BUYER_SETUP_COST = "dnhBuyerSetupCost";
    private static final String BUYER_MONTHLY_COST = "dnhBuyerMonthlyCost";
    private static final String SUPPLIER_ACCOUNT_ID = "dnhSupplierAccountID";
    private static final String SUPPLIER_SETUP_COST = "dnhSupplierSetupCost";
    private static final String SUPPLIER_MONTHLY_COST = "dnhSupplierMonthlyCost";
    private static final String PURCHASED_MONTH = "dnhPurchasedMonth";
    private static final String PURCHASE_TIME = "dnhPurchaseTime";
    private static final String BILLING_CYCLE_LEFT = "dnhBillingCycleLeft";
    private static final String CYCLE_START_TIME = "dnhCycleStartTime";
    private static final String CYCLE_END_TIME = "dnhCycleEndTime";
    private static final String AUTO_RENEW = "dnhAutoRenew";
    private static final String TAG = "dnhTag";
    private static final String ALERT_COUNT = "dnhAlertCount";
    private static final String IS_DECISION_TAKEN = "dnhIsDecisionTaken";
    private final DIDNumberDao didNumberDao;
    private final DIDBuyingInfoDao didBuyingInfoDao;

    public DIDNumberHistoryDao(DIDNumberDao didNumberDao, DIDBuyingInfoDao didBuyingInfoDao) {
        this.didNumberDao = didNumberDao;
        this.didBuyingInfoDao = didBuyingInfoDao;
    }

    /**
     * Returns rows modified within the last days days. The int is cast to long before multiplying
     * because days = 30 already gives 2,592,000,000 ms, which is above Integer.MAX_VALUE
     * (2,147,483,647). For days = 7 the cutoff is now minus 604,800,000 ms. A history row is
     * returned once for each didBuyingInfo row that matches both its buyer account and DID number.
     */
    public List<DIDNumberHistoryDTO> findAllDIDNumberHistory(int days) {
        List<DIDNumberHistoryDTO> resultList = new ArrayList<>();
        long cutoffTime = System.currentTimeMillis() - ((long) days * 24 * 60 * 60 * 1000);

        Connection conn = null;
        PreparedStatement stmt = null;
        String sql = """
                    SELECT h.*
                    FROM didNumberHistory h
                             JOIN didBuyingInfo b
                                  ON b.dbBuyerAccountID = h.dnhBuyerAccountID
                                      AND b.dbDIDNumberID = h.dnhDIDNumberID
                    WHERE h.dnhHistoryType IN (?, ?, ?, ?)
                    AND dnhLastModificationTime >= ?;
                """;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            // Placeholders one to four take the four accepted history types and placeholder five
            // takes the cutoff, so this order must follow the SQL text.
            stmt.setLong(1, DIDNumberHistoryType.PURCHASED.value);
            stmt.setLong(2, DIDNumberHistoryType.RENEWED.value);
            stmt.setLong(3, DIDNumberHistoryType.HOLD.value);
            stmt.setLong(4, DIDNumberHistoryType.CLOSED.value);
            stmt.setLong(5, cutoffTime);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                var dto = new DIDNumberHistoryDTO();
                // Mapping columns into the DTO is left to DIDNumberHistoryDTO.setDataToDto, so a
                // column added to the query must be handled there.
                DIDNumberHistoryDTO.setDataToDto(dto, rs);
                resultList.add(dto);
            }

            log.debug("Get DID History from Database of size {}", resultList.size());

            return resultList;
        } catch (Exception e) {
            // No rethrow: control falls through to the final return, so the caller gets whatever
            // rows were read before the failure, possibly none, and cannot tell this from a quiet
            // period.
            log.debug("Exception while fetching all DID history", e);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (Exception ignored) {
            }
            // The connection goes back through freeConnection rather than close(), so it is
            // returned to DatabaseManager for reuse.
            if (conn != null) {
                DatabaseManager.getInstance().freeConnection(conn);
            }
        }
        return resultList;
    }

    /**
     * Increments the stored count inside SQL, so each call adds exactly one per listed ID, and an
     * ID listed twice is incremented twice in the same batch.
     */
    public void updateAlertCount(List<DIDNumberHistoryDTO> didNumberHistoryDTOList) {
        if (didNumberHistoryDTOList == null || didNumberHistoryDTOList.isEmpty()) {
            log.warn("No DID Number History provided for update.");
            return;
        }

        String sql = """
                    UPDATE didNumberHistory
                    SET dnhAlertCount = dnhAlertCount + 1,
                    dnhLastModificationTime = ?
                    WHERE dnhID = ?
                """;

        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            // One timestamp is taken before the loop, so every row in this batch gets the same
            // last modification time.
            long currentTime = System.currentTimeMillis();
            var listOfIds = didNumberHistoryDTOList.stream()
                    .map(DIDNumberHistoryDTO::getId)
                    .toList();

            for (Long didNumberHistoryId : listOfIds) {
                stmt.setLong(1, currentTime);
                stmt.setLong(2, didNumberHistoryId);
                stmt.addBatch();
            }

            // The array length is the number of batched commands, not the number of rows actually
            // changed, so the logged size counts IDs even when some match no row.
            int[] rowsUpdated = stmt.executeBatch();
            log.info("Successfully updated alert count for records of size {}, ids: {}", rowsUpdated.length, listOfIds);

        } catch (Exception e) {
            log.error("Failed to update alert count for multiple records.", e);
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
     * Counts the remaining billing cycles down by one per listed history ID. The IF keeps the
     * value from going negative: 3 becomes 2, and 0 stays 0.
     */
    public void decreaseBillingCycleByOne(List<Long> historyList) {
        if (historyList == null || historyList.isEmpty()) {
            log.warn("No history IDs provided to decrease billing cycle.");
            return;
        }

        String updateSQL = """
                    UPDATE didNumberHistory
                    SET dnhBillingCycleLeft = IF(dnhBillingCycleLeft > 0, dnhBillingCycleLeft - 1, 0),
                        dnhLastModificationTime = ?
                    WHERE dnhID = ?
                """;

        Connection conn = null;
        PreparedStatement updateStmt = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            updateStmt = conn.prepareStatement(updateSQL);

            long currentTime = System.currentTimeMillis();
            for (Long historyID : historyList) {
                updateStmt.setLong(1, currentTime);
                updateStmt.setLong(2, historyID);
                updateStmt.addBatch();
            }
            // All IDs go to the database as one batch after the loop. An exception anywhere skips
            // the logging of success and is only logged.
            int[] rowsUpdated = updateStmt.executeBatch();
            log.info("Successfully updated {} records to decrease billing cycle. ids: {}", rowsUpdated.length, historyList);

        } catch (Exception e) {
            log.error("Error updating billing cycle.", e);
        } finally {
            if (updateStmt != null) {
                try {
                    updateStmt.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                DatabaseManager.getInstance().freeConnection(conn);
            }
        }
    }

    /**
     * Sets the decision flag to 1 for each listed history ID. The timestamp is read inside the
     * loop, so rows in one batch can carry slightly different modification times.
     */
    public void updateIsDecisionTaken(List<Long> didNumberHistoryList) {
        if (didNumberHistoryList == null || didNumberHistoryList.isEmpty()) {
            log.info("No records to update for isDecisionTaken.");
            return;
        }

        String sql = """
                UPDATE didNumberHistory
                SET dnhIsDecisionTaken = 1,
                    dnhLastModificationTime = ?
                WHERE dnhID = ?
                """;

        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            for (Long historyID : didNumberHistoryList) {
                stmt.setLong(1, System.currentTimeMillis());
                stmt.setLong(2, historyID);
                stmt.addBatch();
            }

            int[] rowsUpdated = stmt.executeBatch();
            log.info("Successfully updated isDecisionTaken for {} records. ids: {}", rowsUpdated.length, didNumberHistoryList);

        } catch (Exception e) {
            log.error("Failed to update isDecisionTaken for records.", e);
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
     * Clears auto-renew by writing 0 for each listed history ID, with the same per-row timestamp
     * and error handling as updateIsDecisionTaken.
     */
    public void resetAutoRenew(List<Long> resetAutoRenewHistoryList) {
        if (resetAutoRenewHistoryList == null || resetAutoRenewHistoryList.isEmpty()) {
            log.info("No records to update for autoRenew reset.");
            return;
        }

        String sql = """
                UPDATE didNumberHistory
                SET dnhAutoRenew = 0,
                    dnhLastModificationTime = ?
                WHERE dnhID = ?
                """;

        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = DatabaseManager.getInstance().getConnection();
            stmt = conn.prepareStatement(sql);

            for (Long historyID : resetAutoRenewHistoryList) {
                stmt.setLong(1, System.currentTimeMillis());
                stmt.setLong(2, historyID);
                stmt.addBatch();
            }

            int[] rowsUpdated = stmt.executeBatch();
            log.info("Successfully reset autoRenew for {} records. ids: {}", rowsUpdated.length, resetAutoRenewHistoryList);

        } catch (Exception e) {
            log.error("Failed to reset autoRenew for records.", e);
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
     * Each pair holds a source history ID (left) and the type for the new row (right). Each source
     * row is read, copied with type-specific changes into the insert batch, and the batch runs
     * once. Then numbers moved to HOLD are updated through didNumberDao, and numbers moved to
     * CLOSED have their buying info released. A source ID with no row is logged and skipped.
     */
    public void insertIntoDIDNumberHistory(List<Pair<Long, Integer>> pairOfNumberHistoryIDAndTypeList) {
        if (pairOfNumberHistoryIDAndTypeList == null || pairOfNumberHistoryIDAndTypeList.isEmpty()) {
            log.warn("No records to insert for DID Number History.");
            return;
        }

        Connection conn = null;
        PreparedStatement selectStmt = null;
        PreparedStatement insertStmt = null;

        // Twenty-two column names, plus ID again for the WHERE clause. The row is read back by
        // label, so the order of this list does not affect reading.
        String selectSQL = String.format("""
                    SELECT %s, %s, %s, %s, %s, %s,
                           %s, %s, %s, %s, %s, %s,
                           %s, %s, %s, %s, %s,
                           %s, %s, %s, %s, %s
                    FROM didNumberHistory
                    WHERE %s = ?
                """,
                ID, DID_NUMBER_ID, DID_COVERAGE_ID, DID_NUMBER_TYPE, DID_COUNTRY_ID, DID_FEATURE_MASK,
                BUYER_ACCOUNT_ID, ORDER_HISTORY_ID, BUYER_SETUP_COST, BUYER_MONTHLY_COST, SUPPLIER_ACCOUNT_ID,
                SUPPLIER_SETUP_COST, SUPPLIER_MONTHLY_COST, PURCHASED_MONTH, PURCHASE_TIME, BILLING_CYCLE_LEFT,
                CYCLE_START_TIME, CYCLE_END_TIME, AUTO_RENEW, TAG, ALERT_COUNT, IS_DECISION_TAKEN,
                ID
        );

        // Twenty-two formatted columns plus the literal last-modification column give 23
        // placeholders. createNewHistoryFromPrevious must bind them in exactly this order.
        String insertSQL = String.format("""
                    INSERT INTO didNumberHistory
                    (%s, %s, %s, %s, %s, %s, %s,
                     %s, %s, %s, %s, %s, %s,
                     %s, %s, %s, %s, %s,
                     %s, %s, %s, %s, dnhLastModificationTime)
                    VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                """,
                DID_NUMBER_ID, DID_COVERAGE_ID, DID_NUMBER_TYPE, DID_COUNTRY_ID, DID_FEATURE_MASK,
                BUYER_ACCOUNT_ID, ORDER_HISTORY_ID, HISTORY_TYPE, BUYER_SETUP_COST, BUYER_MONTHLY_COST,
                SUPPLIER_ACCOUNT_ID, SUPPLIER_SETUP_COST, SUPPLIER_MONTHLY_COST, PURCHASED_MONTH, PURCHASE_TIME,
                BILLING_CYCLE_LEFT, CYCLE_START_TIME, CYCLE_END_TIME, AUTO_RENEW, TAG,
                ALERT_COUNT, IS_DECISION_TAKEN
        );

        try {
            conn = DatabaseManager.getInstance().getConnection();

            selectStmt = conn.prepareStatement(selectSQL);
            insertStmt = conn.prepareStatement(insertSQL);

            //ids of the DID numbers that go on hold and need their status updated
            List<Long> listOfDIDNumberIDForHoldHistory = new ArrayList<>();

            // DID number IDs of rows copied as CLOSED, collected during the loop and released only
            // after the insert batch has run.
            List<Long> listOfDIDNumberIDForRelease = new ArrayList<>();

            for (var pair : pairOfNumberHistoryIDAndTypeList) {
                long numberHistoryID = pair.getLeft();
                int newHistoryType = pair.getRight();

                selectStmt.setLong(1, numberHistoryID);
                // try-with-resources closes each result set before selectStmt is re-executed for
                // the next pair.
                try (ResultSet rs = selectStmt.executeQuery()) {
                    if (rs.next()) {
                        createNewHistoryFromPrevious(rs, newHistoryType, insertStmt, listOfDIDNumberIDForHoldHistory, listOfDIDNumberIDForRelease);
                        insertStmt.addBatch();
                    } else {
                        log.warn("No record found in didNumberHistory for dnhID: {}", numberHistoryID);
                    }
                }
            }

            // If the batch throws, control jumps to the catch, so neither follow-up update below
            // runs.
            int[] rowsInserted = insertStmt.executeBatch();
            log.info("Successfully inserted {} records into didNumberHistory", rowsInserted.length);

            if (!listOfDIDNumberIDForHoldHistory.isEmpty()) {
                log.debug("Updating did number status for hold history size {}", listOfDIDNumberIDForHoldHistory.size());
                // The same connection is passed in, so the follow-up updates run on the connection
                // this method holds before it is freed.
                didNumberDao.updateDIDNumberForHoldHistory(conn, listOfDIDNumberIDForHoldHistory);
            }

            if (!listOfDIDNumberIDForRelease.isEmpty()) {
                log.debug("Updating did number status for release size {}", listOfDIDNumberIDForRelease.size());
                didBuyingInfoDao.releaseBuyingInfoByDIDNumberID(conn, listOfDIDNumberIDForRelease);
            }

        } catch (Exception e) {
            log.error("Error inserting batch DIDNumberHistory records.", e);
        } finally {
            if (selectStmt != null) {
                try {
                    selectStmt.close();
                } catch (Exception ignored) {
                }
            }
            if (insertStmt != null) {
                try {
                    insertStmt.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                DatabaseManager.getInstance().freeConnection(conn);
            }
        }
    }

    /**
     * Reads the source row by column label, applies the rules for the requested type, and binds
     * all 23 insert parameters. It does not call addBatch; the caller does that. A type other than
     * RENEWED, HOLD or CLOSED copies costs, months and cycles unchanged.
     */
    private void createNewHistoryFromPrevious(ResultSet rs, int newHistoryType, PreparedStatement insertStmt, List<Long> listOfDIDNumberIDForHoldHistory, List<Long> listOfDIDNumberIDForRelease) throws SQLException {
        long id = rs.getLong(ID);
        long didNumberID = rs.getLong(DID_NUMBER_ID);
        long coverageID = rs.getLong(DID_COVERAGE_ID);
        int numberType = rs.getInt(DID_NUMBER_TYPE);
        long countryID = rs.getLong(DID_COUNTRY_ID);
        int featureMask = rs.getInt(DID_FEATURE_MASK);

        long buyerAccountID = rs.getLong(BUYER_ACCOUNT_ID);
        long orderHistoryID = rs.getLong(ORDER_HISTORY_ID);

        double buyerSetupCost = rs.getDouble(BUYER_SETUP_COST);
        double buyerMonthlyCost = rs.getDouble(BUYER_MONTHLY_COST);

        long supplierAccountID = rs.getLong(SUPPLIER_ACCOUNT_ID);
        double supplierSetupCost = rs.getDouble(SUPPLIER_SETUP_COST);
        double supplierMonthlyCost = rs.getDouble(SUPPLIER_MONTHLY_COST);

        int purchasedMonth = rs.getInt(PURCHASED_MONTH);
        int billingCycleLeft = rs.getInt(BILLING_CYCLE_LEFT);

        long lastCycleEndTime = rs.getLong(CYCLE_END_TIME);

        boolean autoRenew = rs.getBoolean(AUTO_RENEW);
        String tag = rs.getString(TAG);
        int alertCount = rs.getInt(ALERT_COUNT);
        boolean isDecisionTaken = rs.getBoolean(IS_DECISION_TAKEN);

        // The new cycle starts 1 ms after the previous cycle ends. The end starts equal to the
        // start, so CLOSED and any type without its own rule get a zero-length cycle.
        long newCycleStartTime = lastCycleEndTime + 1;
        long newCycleEndTime = lastCycleEndTime + 1;

        // Both parties are looked up for every row, but they are only used for RENEWED pricing and
        // the HOLD period.
        DIDClientDTO buyer = DIDClientRepository.getInstance().getDIDClient(buyerAccountID);
        DIDClientDTO supplier = DIDClientRepository.getInstance().getDIDClient(supplierAccountID);

        // Monthly costs are recomputed through BalanceUtils.getMRC from the buyer's and supplier's
        // inbound IDs for this number. For example, a previous end of 1,000,000 gives a start of
        // 1,000,001 and an end of 1,000,000 + 2,592,000,000 = 2,593,000,000, since 30 × 86,400,000
        // ms = 2,592,000,000.
        if (newHistoryType == DIDNumberHistoryType.RENEWED.value) {

            buyerMonthlyCost = BalanceUtils.getMRC(buyer.getBuyerInboundRPID(), didNumberID);
            supplierMonthlyCost = BalanceUtils.getMRC(supplier.getSupplierInboundRPID(), didNumberID);

            purchasedMonth = 1;
            billingCycleLeft = 0;
            // one more cycle of 30 days
            newCycleEndTime = lastCycleEndTime + 2592000000L;
            //renewal carries no setup charge
            buyerSetupCost = 0d;
            supplierSetupCost = 0d;

        } else if (newHistoryType == DIDNumberHistoryType.HOLD.value) {

            purchasedMonth = 0;
            billingCycleLeft = 0;
            // The hold length comes from the supplier and is cast to long before multiplying, to
            // avoid int overflow. For example, 15 days adds 15 × 86,400,000 = 1,296,000,000 ms to
            // the previous cycle end.
            newCycleEndTime = lastCycleEndTime + ((long) supplier.getHoldPeriodInDays() * 86400000L);
            listOfDIDNumberIDForHoldHistory.add(didNumberID);
            //hold carries no setup or monthly charge
            buyerSetupCost = 0.0d;
            buyerMonthlyCost = 0.0d;
            supplierSetupCost = 0.0d;
            supplierMonthlyCost = 0.0d;

        } else if (newHistoryType == DIDNumberHistoryType.CLOSED.value) {

            purchasedMonth = 0;
            billingCycleLeft = 0;
            // The cycle end is left at the previous end + 1. The number is queued so that its
            // buying info is released after the batch.
            listOfDIDNumberIDForRelease.add(didNumberID);
            //released number carries no setup or monthly charge
            buyerSetupCost = 0.0d;
            buyerMonthlyCost = 0.0d;
            supplierSetupCost = 0.0d;
            supplierMonthlyCost = 0.0d;

        }

        // The same instant is written as both the purchase time and the last modification time of
        // the new row; the source row's purchase time is not carried over.
        long currentTime = System.currentTimeMillis();

        // col runs from 1 to 23. The last set uses col without incrementing because it fills the
        // final placeholder, dnhLastModificationTime.
        int col = 1;
        insertStmt.setLong(col++, didNumberID);
        insertStmt.setLong(col++, coverageID);
        insertStmt.setInt(col++, numberType);
        insertStmt.setLong(col++, countryID);
        insertStmt.setInt(col++, featureMask);

        insertStmt.setLong(col++, buyerAccountID);
        insertStmt.setLong(col++, orderHistoryID);
        insertStmt.setInt(col++, newHistoryType);
        insertStmt.setDouble(col++, buyerSetupCost);
        insertStmt.setDouble(col++, buyerMonthlyCost);

        insertStmt.setLong(col++, supplierAccountID);
        insertStmt.setDouble(col++, supplierSetupCost);
        insertStmt.setDouble(col++, supplierMonthlyCost);

        insertStmt.setInt(col++, purchasedMonth);

        insertStmt.setLong(col++, currentTime);

        insertStmt.setInt(col++, billingCycleLeft);
        insertStmt.setLong(col++, newCycleStartTime);
        insertStmt.setLong(col++, newCycleEndTime);
        // Auto-renew, tag, alert count and decision flag are copied unchanged from the source row
        // for every type.
        insertStmt.setBoolean(col++, autoRenew);
        insertStmt.setString(col++, tag);
        insertStmt.setInt(col++, alertCount);
        insertStmt.setBoolean(col++, isDecisionTaken);
        insertStmt.setLong(col, currentTime);

        log.debug("New history of type {} form history ID {} is going to insert.", newHistoryType, id);
    }


    /**
     * Keeps, for each DID number, the entry with the largest history ID. For example, rows with
     * IDs 10, 14 and 12 for number 5 leave only 14. The result follows the map's iteration order,
     * not the input order, and Stream.toList returns an unmodifiable list.
     */
    public List<DIDNumberHistoryDTO> filterLatestHistory(List<DIDNumberHistoryDTO> results) {

        Map<Long, DIDNumberHistoryDTO> mapOfLatestHistory = new ConcurrentHashMap<>();

        results.forEach(current -> {
            long numberId = current.getNumberId();
            DIDNumberHistoryDTO prev = mapOfLatestHistory.get(numberId);

            if (prev == null) {
                mapOfLatestHistory.put(numberId, current);
            } else if (current.getId() > prev.getId()) {
                mapOfLatestHistory.put(numberId, current);
            }
        });

        return mapOfLatestHistory.values().stream().toList();
    }

    /**
     * Builds one request to copy history row 13 as RENEWED, and runs it through a DAO wired with
     * freshly constructed dependencies.
     */
    public static void main(String[] args) {
        List<Pair<Long, Integer>> needToInsert = new ArrayList<>();
        needToInsert.add(Pair.of(13L, DIDNumberHistoryType.RENEWED.value));

        DIDNumberHistoryDao didNumberHistoryDao = new DIDNumberHistoryDao(new DIDNumberDao(), new DIDBuyingInfoDao());
        didNumberHistoryDao.insertIntoDIDNumberHistory(needToInsert);
    }
}
