package testsupport;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Rows for tests, written and read through the program's own DatabaseManager.
 */
public final class TestDb {
    private static final String[] TABLES = {"didNumberHistory", "didBuyingInfo", "didNumber", "vbClientBalance",
            "didCommitedBalanceHistory", "sequencer", "didClient", "didInboundRate", "didInboundPlanDetails",
            "clientInfo", "didOrder", "country", "alert"};

    private TestDb() {
    }

    /** Empties every table that tests load, and points the provider records back at their defaults. */
    public static void reset() {
        for (String table : TABLES) {
            exec("DELETE FROM " + table);
        }
        exec("UPDATE didAPIProvider SET apURL = CONCAT('http://127.0.0.1:', apProviderType + 8000, IF(apProviderType = 99, '/v3/', '/'))");
    }

    public static int exec(String sql, Object... params) {
        return run(sql, params, PreparedStatement::executeUpdate);
    }

    /** The first column of the first row, or null when there is no row. */
    public static Object value(String sql, Object... params) {
        return run(sql, params, stmt -> {
            ResultSet rs = stmt.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        });
    }

    private interface Statement<R> {
        R apply(PreparedStatement stmt) throws Exception;
    }

    private static <R> R run(String sql, Object[] params, Statement<R> statement) {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    stmt.setObject(i + 1, params[i]);
                }
                return statement.apply(stmt);
            }
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
    }

    /** A number (or a TINYINT(1) flag as 0 or 1) read by value(). */
    public static long count(String sql, Object... params) {
        Object value = value(sql, params);
        return value instanceof Boolean flag ? (flag ? 1 : 0) : ((Number) value).longValue();
    }

    /**
     * A didNumberHistory row of the given type and cycle end (its cycle started 30 days before), with the
     * didBuyingInfo row that makes the scheduler load it. Returns its dnhID.
     */
    public static long history(long numberId, long buyer, long supplier, long orderHistoryId, int type, long cycleEnd) {
        exec("INSERT INTO didBuyingInfo (dbDIDNumberID, dbBuyerAccountID, dbInboundTrunkID) VALUES (?, ?, 1)", numberId, buyer);
        exec("INSERT INTO didNumberHistory (dnhDIDNumberID, dnhBuyerAccountID, dnhSupplierAccountID, dnhOrderHistoryID,"
                + " dnhHistoryType, dnhNumberType, dnhCycleStartTime, dnhCycleEndTime, dnhLastModificationTime) VALUES (?, ?, ?, ?, ?, 6, ?, ?, ?)",
                numberId, buyer, supplier, orderHistoryId, type, cycleEnd - 30 * DAY, cycleEnd, System.currentTimeMillis());
        return count("SELECT MAX(dnhID) FROM didNumberHistory");
    }

    /** A DID client row: the account's rate plans, hold support and provider API (0 = none). */
    public static void client(long account, long ratePlan, boolean holdSupport, int holdDays, int apiSupport, int apiProviderID) {
        exec("INSERT INTO didClient VALUES (?, ?, ?, ?, ?, ?, ?)", account, ratePlan, ratePlan, holdSupport, holdDays, apiSupport, apiProviderID);
    }

    /** A didNumber row, ready to use, with the voice-in feature. */
    public static void number(long id, String number, long coverage) {
        exec("INSERT INTO didNumber (dnID, dnNumber, dnCoverageID, dnFeatureMask) VALUES (?, ?, ?, 1)", id, number, coverage);
    }

    public static final long DAY = 86_400_000L;

    /** Points a provider record (99, 100 or 101) at a stand-in's base URL, which ends with '/'. */
    public static void pointProviderAt(int providerType, String apiURL) {
        exec("UPDATE didAPIProvider SET apURL = ? WHERE apProviderType = ?", apiURL, providerType);
    }
}
