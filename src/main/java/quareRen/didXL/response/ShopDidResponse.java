/*
 * Jackson reads a JSON reply listing numbers into nested Lombok data classes. Each entry in
 * results carries its plan and its required documents, and a plan groups reachability, allowed
 * services, channels and minute limits. On write, null fields of the outer class are left out; on
 * read, unknown JSON properties are skipped.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopDidResponse extends BaseResponse {
    /**
     * Stays null when the reply has no results key.
     */
    private Did[] results;

    @Data
    public static class Did {
        /**
         * Primitive fields become 0 or false when their key is absent, so a missing value cannot
         * be told apart from a real zero.
         */
        private int id;
        private String did;
        private int country_id;
        private int area_code_id;
        private int type_id;
        private int status_id;
        private RequiredDocument[] required_documents;
        private Plan plan;
        private int price_id;
    }

    @Data
    public static class Plan {
        private int id;
        private int country_id;
        /**
         * Boxed, so a missing or null area stays null instead of 0.
         */
        private Integer area_id;
        private String name;
        private int did_type;
        private Reachability reachability;
        private AllowedServices allowed_services;
        private Channels channels;
        private Minutes minutes;
        private boolean number_porting;
        private String[] end_user_registration;
        private boolean address_country_specific;
        private boolean address_city_specific;
        private String remark;
    }

    @Data
    public static class Reachability {
        private boolean national_fixed;
        private boolean national_mobile;
        private boolean international;
    }

    @Data
    public static class AllowedServices {
        private boolean calling_card;
        private boolean voip_services;
        private boolean call_back;
    }

    @Data
    public static class Channels {
        /**
         * Kept as strings, so any numeric parsing is left to the caller.
         */
        private String standard_amount;
        private String max_amount;
    }

    @Data
    public static class Minutes {
        private String max_call_duration;
        private String max_min_day;
        private String billing_method;
    }

    @Data
    public static class RequiredDocument {
        /**
         * Boxed types keep absent values distinct from 0 or false.
         */
        private Integer document_type;
        private Boolean country_specific;
        private Boolean area_specific;
    }
}
