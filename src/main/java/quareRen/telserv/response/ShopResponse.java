/*
 * Nests the shop beans: ShopNumber binds a number with its id, prefix and product id, and
 * ShopNumberDetailed extends it; unknown properties are skipped.
 */
package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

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
    }

    /**
     * callSuper brings the inherited ShopNumber fields into equality and hash code.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopNumberDetailed extends ShopNumber {
    }
}
