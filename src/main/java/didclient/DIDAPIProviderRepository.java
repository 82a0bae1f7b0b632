/*
 * Loads the API connection record of a provider type from didAPIProvider through one shared
 * repository instance, created on first use.
 */
package didclient;

import util.DatabaseUtil;

public class DIDAPIProviderRepository {
    private static DIDAPIProviderRepository instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DIDAPIProviderRepository getInstance() {
        if (instance == null) {
            instance = new DIDAPIProviderRepository();
        }
        return instance;
    }

    /**
     * The provider record of a type (99 DIDWW, 100 Telserv, 101 DIDXL), or null.
     */
    public DIDAPIProviderDTO getDIDApiProviderByProviderType(int providerType) {
        // Each column maps to one DTO field; apUser and apKey are the credentials that the other
        // fields travel with.
        return DatabaseUtil.queryFirstRow("SELECT * FROM didAPIProvider WHERE apProviderType = ?", rs -> {
            DIDAPIProviderDTO dto = new DIDAPIProviderDTO();
            dto.setApiUser(rs.getString("apUser"));
            dto.setApiKey(rs.getString("apKey"));
            dto.setApiURL(rs.getString("apURL"));
            dto.setApiVersion(rs.getString("apVersion"));
            dto.setLiveAccount(rs.getBoolean("apLiveAccount"));
            return dto;
        }, providerType);
    }
}
