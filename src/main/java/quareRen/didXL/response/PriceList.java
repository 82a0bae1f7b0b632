/*
 * Binds a price-list JSON object to plain data holders, with Lombok generating accessors, equals,
 * hashCode and toString. Nested static types hold currencies, per-tariff minute prices and the
 * plan; all share annotations that skip unknown keys when reading and omit null fields when
 * writing.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceList {

    private Integer id;

    private Country country;

    private Integer area_id;

    private Integer type_id;

    private Integer x_billing;

    private Integer y_billing;

    private String setup_cost;

    private String nrc_channel_cost;

    private String extra_channel_cost;

    private Integer n_default_channels;

    private Integer max_n_channels;

    private Integer calling_number_nature_id;

    private String date_active;

    private String date_valid_until;

    private Currency currency_traffic;

    private Currency currency_number;

    private Currency currency_channel;

    private String mrcprice;

    private String nrcprice;

    /**
     * Stays null when the key is absent, so it is then omitted on output; an empty JSON array
     * gives a zero-length array.
     */
    private MinutePrice[] minuteprice_set;

    private Plan plan;

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Currency {

        private Integer id;

        private String name;

        private String symbol;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MinutePrice {

        private String tariff_name;

        private String price;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Plan {

        private Integer id;

        private String name;

    }

}
