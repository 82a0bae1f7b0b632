package util.balanceManager;

import clientinfo.ClientInfoDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * The cached balance kept beside the database: each account's balance is read from
 * vbClientBalance on first use and then kept in memory. Leases and increases change only the
 * cache; the DAOs write vbClientBalance.
 */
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
        return balances.computeIfAbsent(accountID, this::loadBalance);
    }

    private double loadBalance(long accountID) {
        ClientInfoDTO clientInfoDTO = new ClientInfoDTO();
        clientInfoDTO.setAccountID(accountID);
        clientInfoDTO.loadBalance();
        return clientInfoDTO.getBalance();
    }
}
