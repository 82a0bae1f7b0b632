package util.balanceManager;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * The cached balance kept beside the database: each account's balance is read from
 * vbClientBalance on first use and then kept in memory. Leases and increases change only the
 * cache; the DAOs write vbClientBalance.
 */
@Slf4j
public class BalanceAndRechargeManager {
    private static BalanceAndRechargeManager instance;
    private final Map<Long, Double> balances = new HashMap<>();

    public static synchronized BalanceAndRechargeManager getInstance() {
        if (instance == null) {
            instance = new BalanceAndRechargeManager();
        }
        return instance;
    }

    /**
     * Takes the amount from the cached balance when the balance covers it.
     */
    public synchronized boolean isLeaseAcquired(long accountID, double amount) {
        double balance = getBalance(accountID);
        if (balance < amount) {
            return false;
        }
        balances.put(accountID, balance - amount);
        return true;
    }

    public synchronized void revokeLease(long accountID, double amount) {
        balances.put(accountID, getBalance(accountID) + amount);
    }

    public synchronized void increaseBalance(long accountID, double amount, int rechargeType) {
        balances.put(accountID, getBalance(accountID) + amount);
    }

    private double getBalance(long accountID) {
        Double balance = balances.get(accountID);
        if (balance == null) {
            balance = loadBalance(accountID);
            balances.put(accountID, balance);
        }
        return balance;
    }

    private double loadBalance(long accountID) {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement("SELECT cbBalance FROM vbClientBalance WHERE cbAccountID = ?")) {
                stmt.setLong(1, accountID);
                ResultSet rs = stmt.executeQuery();
                return rs.next() ? rs.getDouble("cbBalance") : 0;
            }
        } catch (Exception e) {
            log.error("Failed to load balance of account {}", accountID, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return 0;
    }
}
