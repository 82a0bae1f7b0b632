/*
 * Plain data holders that Jackson fills from JSON product replies: a summary Product, a
 * ProductDetailed that adds prefixes, conditions, porting terms, end-user questions and disallowed
 * content types, and small nested types for each of those parts. Lombok's @Data generates the
 * accessors and the no-arg constructor that Jackson binds through, and the types hold no logic or
 * shared state. Pricing comes from NumbersResponse: Product wraps it in ProductPricing with a
 * product id and currency, while ProductDetailed holds NumbersResponse.Pricing directly.
 */
package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Jackson reads this annotation per class, so it governs only this outer type; each nested class
 * below is bound by its own annotations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductResponse {

    /**
     * Summary of one product. Every field is a boxed type, so a key missing from the JSON leaves
     * null, which callers must tell apart from false or zero before unboxing.
     */
    @Data
    public static class Product {
        private ResponseStatus responseStatus;
        private ProductPricing pricing;
        private Integer id;
        private String productName;
        private String country;
        private String numberType;
        private String remarks;
        private Integer availableInStock;
        private Boolean canBeBackOrdered;
        private String backOrderLeadTime;
        private Boolean reachableFromNationalFixed;
        private String reachableFromNationalFixedExceptions;
        private Boolean reachableFromNationalMobile;
        private String reachableFromNationalMobileExceptions;
        private Boolean reachableFromPayPhone;
        private String reachableFromPayPhoneExceptions;
        private Boolean reachableFromInternationalFixed;
        private String reachableFromInternationalFixedExceptions;
        private Boolean reachableFromInternationalMobile;
        private String reachableFromInternationalMobileExceptions;
        private Integer defaultNumberOfChannels;
        private Boolean portingAvailable;
        @Deprecated
        private String portingCost;
        @Deprecated
        private String portingLeadTime;
        private String cliDelivery;
        private String restrictedCliDelivery;
        private String conditions;
        @Deprecated
        private Boolean verificationRequired;
        private Boolean verificationRequiredForBuying;
        private Boolean verificationRequiredForPorting;
        // contracts
        private String initialContractDuration;
        private String initialNoticePeriod;
        private String renewalContractDuration;
        private String renewalNoticePeriod;
        /**
         * Held as a single string here, whereas ProductDetailed also carries the structured
         * ContentType array.
         */
        private String disallowedContentTypes;

    }

    /**
     * Pairs the static price block with the product id and currency it belongs to.
     */
    @Data
    public static class ProductPricing {

        private Integer productId;
        private String currency;
        private NumbersResponse.StaticPricing staticPricing;

    }

    /**
     * Repeats every scalar field of Product under the same names but is a separate class, so a
     * field added to one is not picked up by the other.
     */
    @Data
    public static class ProductDetailed {
        private ResponseStatus responseStatus;
        /**
         * The array fields stay null, not empty, when the reply omits their key.
         */
        private PrefixItem[] prefixes;
        private ProductCondition[] productConditions;
        private PortingInformation portingInformation;
        private EndUserDataQuestion[] endUserData;
        private ContentType[] productDisallowedContentTypes;
        private NumbersResponse.Pricing pricing;
        private Integer id;
        private String productName;
        private String country;
        private String numberType;
        private String remarks;
        private Integer availableInStock;
        private Boolean canBeBackOrdered;
        private String backOrderLeadTime;
        private Boolean reachableFromNationalFixed;
        private String reachableFromNationalFixedExceptions;
        private Boolean reachableFromNationalMobile;
        private String reachableFromNationalMobileExceptions;
        private Boolean reachableFromPayPhone;
        private String reachableFromPayPhoneExceptions;
        private Boolean reachableFromInternationalFixed;
        private String reachableFromInternationalFixedExceptions;
        private Boolean reachableFromInternationalMobile;
        private String reachableFromInternationalMobileExceptions;
        private Integer defaultNumberOfChannels;
        private Boolean portingAvailable;
        @Deprecated
        private String portingCost;
        @Deprecated
        private String portingLeadTime;
        private String cliDelivery;
        private String restrictedCliDelivery;
        private String conditions;
        @Deprecated
        private Boolean verificationRequired;
        private Boolean verificationRequiredForBuying;
        private Boolean verificationRequiredForPorting;
        private String initialContractDuration;
        private String initialNoticePeriod;
        private String renewalContractDuration;
        private String renewalNoticePeriod;
        private String disallowedContentTypes;

    }

    /**
     * One dialling prefix offered under the product, with its own stock count and back-order flag.
     */
    @Data
    public static class PrefixItem {
        private String prefix;
        private String city;
        private String stateProv;
        private String prefixType;
        private Integer availableInStock;
        private Boolean canBeBackOrdered;
    }

    /**
     * Same fields as PortingCondition, yet a distinct type, so the two can't be passed for each
     * other.
     */
    @Data
    public static class ProductCondition {
        private Integer conditionId;
        private String conditionName;
        private String conditionDescription;
        private Boolean appliesToBusinessUse;
        private Boolean appliesToPrivateUse;
        private Boolean verificationRequired;
    }

    @Data
    public static class PortingInformation {
        private String portingInCurrency;
        private Float portingInFee;
        private Float portingInFeeInBlock;
        private Integer minimumBlockQuantity;
        /**
         * An Integer here, unlike the String portingLeadTime on the product classes, so the two
         * can't be copied across without converting.
         */
        private Integer portingInLeadTime;
        private String portingOutCurrency;
        private Float portingOutFee;
        private String portingWithdrawnCurrency;
        private Float portingWithdrawnFee;
        private String portingFailedCurrency;
        private Float portingFailedFee;
        private String portingRemarks;
        private PortingCondition[] portingConditions;
    }

    @Data
    public static class PortingCondition {
        private Integer conditionId;
        private String conditionName;
        private String conditionDescription;
        private Boolean appliesToBusinessUse;
        private Boolean appliesToPrivateUse;
        private Boolean verificationRequired;
    }

    /**
     * One piece of end-user data the product asks for; mandatory marks whether it must be
     * supplied.
     */
    @Data
    public static class EndUserDataQuestion {
        private String label;
        private Boolean mandatory;
    }

    /**
     * One content type named in ProductDetailed's disallowed list.
     */
    @Data
    public static class ContentType {
        private Integer id;
        private String name;
        private String description;
    }

}
