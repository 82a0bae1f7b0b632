package clientinfo;

import lombok.Data;

import util.DatabaseUtil;

@Data
public class ClientInfoDTO {
    private long accountID;
    private String name;
    private String email;
    private double balance;

    /**
     * Reads the account's wallet balance (vbClientBalance.cbBalance); it stays as it was when the
     * account has no balance row or the read fails.
     */
    public void loadBalance() {
        Double loaded = DatabaseUtil.queryFirstRow("SELECT cbBalance FROM vbClientBalance WHERE cbAccountID = ?",
                rs -> rs.getDouble("cbBalance"), accountID);
        if (loaded != null) {
            balance = loaded;
        }
    }
}
