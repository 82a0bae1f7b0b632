/*
 * Credentials, endpoint URL, API version and live-account flag of one number provider's API.
 */
package didclient;

import lombok.Data;

@Data
public class DIDAPIProviderDTO {
    private String apiUser;
    private String apiKey;
    private String apiURL;
    private String apiVersion;
    private boolean liveAccount;
}
