/*
 * Holds three nested Jackson beans, MeResponse, WalletResponse and WalletTransactionsResponse, in
 * an outer class with no fields; each skips unknown JSON properties.
 */
package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeAPIResponse {

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MeResponse {
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WalletResponse {
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WalletTransactionsResponse {
    }
}
