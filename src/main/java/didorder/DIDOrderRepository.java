/*
 * Loads one order history entry's master order, provider order id and number type from didOrder,
 * keyed by doOrderHistoryID.
 */
package didorder;

import util.DatabaseUtil;

public class DIDOrderRepository {
    private static DIDOrderRepository instance;

    /**
     * Lazily creates the shared instance under a lock so that concurrent first calls get the same
     * object.
     */
    public static synchronized DIDOrderRepository getInstance() {
        if (instance == null) {
            instance = new DIDOrderRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown order history or a failed read.
     */
    public DIDOrderDTO getDIDOrderHistoryByID(long orderHistoryID) {
        return DatabaseUtil.queryFirstRow("SELECT * FROM didOrder WHERE doOrderHistoryID = ?", rs -> {
            DIDOrderDTO dto = new DIDOrderDTO();
            dto.setMasterOrderID(rs.getLong("doMasterOrderID"));
            dto.setProviderOrderID(rs.getString("doProviderOrderID"));
            dto.setNumberType(rs.getInt("doNumberType"));
            return dto;
        }, orderHistoryID);
    }
}
