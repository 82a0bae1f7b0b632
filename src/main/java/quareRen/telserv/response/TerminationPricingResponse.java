/*
 * Response type whose nested class models one pricing row: location text, currency, and setup and
 * per-minute rates for three periods.
 */
package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminationPricingResponse {

    @Data
    public static class TerminationPricing {

        private String breakout;
        private String country;
        private String area;
        private String city;
        private String currency;
        /**
         * Rates are boxed Floats, so an absent rate stays null, not zero.
         */
        private Float minuteOnPeak;
        private Float minuteOffPeak;
        private Float minuteNSS;
        private Float setupOnPeak;
        private Float setupOffPeak;
        private Float setupNSS;
    }
}
