/*
 * Loads an account's DID settings from didClient, copying each column into the matching field of
 * DIDClientDTO.
 */
package didclient;

import util.DatabaseUtil;

public class DIDClientRepository {
    private static DIDClientRepository instance;

    /**
     * Lazy creation under a lock: the first caller builds the instance and every later call
     * returns it.
     */
    public static synchronized DIDClientRepository getInstance() {
        if (instance == null) {
            instance = new DIDClientRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown account or a failed read.
     */
    public DIDClientDTO getDIDClient(long accountID) {
        return DatabaseUtil.queryFirstRow("SELECT * FROM didClient WHERE dcAccountID = ?", rs -> {
            DIDClientDTO dto = new DIDClientDTO();
            dto.setAccountID(rs.getLong("dcAccountID"));
            dto.setBuyerInboundRPID(rs.getLong("dcBuyerInboundRPID"));
            dto.setSupplierInboundRPID(rs.getLong("dcSupplierInboundRPID"));
            // Hold support and hold period are separate columns, and the period is read even when
            // support is off, so a nonzero period alone does not mean holds apply.
            dto.setHoldSupport(rs.getBoolean("dcHoldSupport"));
            dto.setHoldPeriodInDays(rs.getInt("dcHoldPeriodInDays"));
            dto.setApiSupport(rs.getInt("dcApiSupport"));
            dto.setApiProviderID(rs.getInt("dcApiProviderID"));
            return dto;
        }, accountID);
    }
}
