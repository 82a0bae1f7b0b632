/*
 * Loads an account's name and email from the clientInfo table through one shared repository
 * instance, created on first use.
 */
package clientinfo;

import util.DatabaseUtil;

public class ClientInfoRepository {
    private static ClientInfoRepository instance;

    /**
     * Synchronized so that concurrent first calls build only one instance; every later call
     * returns that same object.
     */
    public static synchronized ClientInfoRepository getInstance() {
        if (instance == null) {
            instance = new ClientInfoRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown account or a failed read.
     */
    public ClientInfoDTO getClientInfoByAccountID(long accountID) {
        return DatabaseUtil.queryFirstRow("SELECT * FROM clientInfo WHERE ciAccountID = ?", rs -> {
            ClientInfoDTO dto = new ClientInfoDTO();
            // The id comes from the argument, not the row, so the DTO carries exactly the id that
            // was asked for; balance stays 0 until loadBalance is called on it.
            dto.setAccountID(accountID);
            dto.setName(rs.getString("ciName"));
            dto.setEmail(rs.getString("ciEmail"));
            return dto;
        }, accountID);
    }
}
