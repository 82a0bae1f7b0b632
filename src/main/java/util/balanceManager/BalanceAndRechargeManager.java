package util.balanceManager;

import clientinfo.ClientInfoDTO;

/**
 * The balance check behind a renewal. The scheduler runs its tasks on one thread and the DAOs
 * write each debit and credit to vbClientBalance, so a lease reads the account's current balance
 * there and holds nothing beside it.
 */
public class BalanceAndRechargeManager {
    private static BalanceAndRechargeManager instance;

    public static synchronized BalanceAndRechargeManager getInstance() {
        if (instance == null) {
            instance = new BalanceAndRechargeManager();
        }
        return instance;
    }

    /**
     * True when the account's balance in vbClientBalance covers the amount.
     */
    public synchronized boolean isLeaseAcquired(long accountID, double amount) {
        ClientInfoDTO clientInfoDTO = new ClientInfoDTO();
        clientInfoDTO.setAccountID(accountID);
        clientInfoDTO.loadBalance();
        return clientInfoDTO.getBalance() >= amount;
    }

    /**
     * A lease holds nothing, so there is nothing to give back.
     */
    public synchronized void revokeLease(long accountID, double amount) {
    }

    /**
     * The DAO has already credited vbClientBalance, which the next lease reads.
     */
    public synchronized void increaseBalance(long accountID, double amount, int rechargeType) {
    }
}
