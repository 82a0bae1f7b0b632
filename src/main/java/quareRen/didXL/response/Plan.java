/*
 * Holds one plan record decoded from JSON by Jackson, with nested objects for reachability,
 * allowed services, channels and minutes; @JsonProperty maps each snake_case key to its camelCase
 * field, and Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Plan {
    private int id;

    @JsonProperty("country_id")
    private int countryId;

    @JsonProperty("area_id")
    private Integer areaId;

    private String name;

    @JsonProperty("did_type")
    private int didType;

    private Reachability reachability;

    @JsonProperty("allowed_services")
    private AllowedServices allowedServices;

    private Channels channels;
    private Minutes minutes;

    @JsonProperty("number_porting")
    private boolean numberPorting;

    @JsonProperty("end_user_registration")
    private String[] endUserRegistration;

    @JsonProperty("address_country_specific")
    private boolean addressCountrySpecific;

    @JsonProperty("address_city_specific")
    private boolean addressCitySpecific;

    private String remark;

    @Data
    public static class Reachability {
        @JsonProperty("national_fixed")
        private boolean nationalFixed;

        @JsonProperty("national_mobile")
        private boolean nationalMobile;

        private boolean international;
    }

    @Data
    public static class AllowedServices {
        @JsonProperty("calling_card")
        private boolean callingCard;

        @JsonProperty("voip_services")
        private boolean voipServices;

        @JsonProperty("call_back")
        private boolean callBack;
    }

    @Data
    public static class Channels {
        @JsonProperty("standard_amount")
        private String standardAmount;

        @JsonProperty("max_amount")
        private String maxAmount;
    }

    @Data
    public static class Minutes {
        @JsonProperty("max_call_duration")
        private String maxCallDuration;

        @JsonProperty("max_min_day")
        private Integer maxMinDay;

        @JsonProperty("billing_method")
        private String billingMethod;
    }
}
