package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopResponse {

    /**
     * A number in the shop's stock.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopNumber {
        private Integer id;
        private String number;
        private String prefix;
        private Integer productId;
        private String country;
        private String numberType;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopNumberDetailed {
        private ResponseStatus responseStatus;
        private Integer id;
        private String number;
        private String prefix;
        private Integer productId;
        private String country;
        private String numberType;
        private Boolean reserved;
    }
}
