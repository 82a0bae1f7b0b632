/*
 * Jackson-mapped response body holding an array of number records, each of which may carry a
 * nested plan describing reachability, allowed services, channel amounts and call-minute limits.
 * On the outer object, unknown JSON properties are ignored and null fields are left out when
 * serializing. Lombok generates accessors and toString.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * With callSuper=false, equals and hashCode compare only results and ignore fields inherited from
 * BaseResponse.
 */
@EqualsAndHashCode(callSuper=false)
@ToString
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class DIDResponse extends BaseResponse {
    /**
     * Stays null when the JSON omits it, and is then dropped on serialization.
     */
    private DID[] results;
    
    @Data
    public static class DID {
        private Integer id;
        private String did;
        private Integer country_id;
        private Integer area_code_id;
        private Integer type_id;
        private Integer trunk_id;
        private Integer status_id;
        private Integer n_channels;
        private Integer price_id;
        /**
         * Null when the record has no plan object.
         */
        private Plan plan;
    }
    
    @Data
    public static class Plan {
        private String id;
        private String name;
        private String country_id;
        private String area_id;
        private String did_type;
        private Reachability reachability;
        private AllowedServices allowed_services;
        private Channels channels;
        private Minutes minutes;
        private Boolean number_porting;
        /**
         * Null when absent.
         */
        private String[] end_user_registration;
        private Boolean address_country_specific;
        private Boolean address_city_specific;
        private String remark;
    }
    
    @Data
    public static class Reachability {
        private Boolean national_mobile;
        private Boolean international;
        private Boolean national_fixed;
    }
    
    @Data
    public static class AllowedServices {
        private Boolean voip_services;
        private Boolean calling_card;
        private Boolean call_back;
    }
    
    @Data
    public static class Channels {
        /**
         * Kept as strings, so any numeric parsing is left to callers.
         */
        private String standard_amount;
        private String max_amount;
    }
    
    @Data
    public static class Minutes {
        private String billing_method;
        private Integer max_call_duration;
        private String max_min_day;
    }
}
