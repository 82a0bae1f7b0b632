package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeAPIResponse {

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MeResponse {
        private Integer id;
        private String name;
        private String email;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WalletResponse {
        private Double balance;
        private String currency;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WalletTransactionsResponse {
        private WalletTransaction[] transactions;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WalletTransaction {
        private Integer id;
        private Double amount;
        private String description;
        private Date dateUTC;
    }
}
