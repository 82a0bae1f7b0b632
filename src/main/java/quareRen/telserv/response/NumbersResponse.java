/*
 * Holds plain data types that Jackson fills from JSON about telephone numbers: a summary record, a
 * detailed record, and a record for condition documents. The detailed record nests termination
 * destinations, pricing, user tariffs and end-user data. Lombok's @Data generates the accessors,
 * equals, hashCode and toString that Jackson and callers rely on, and no type holds logic or
 * shared state. Every field uses a wrapper or reference type, so a property missing from the JSON
 * stays null rather than becoming zero or false.
 */
package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

import lombok.Data;

/**
 * The outer class declares no fields of its own and acts only as a namespace for the nested types;
 * its ignoreUnknown setting covers this class alone, not the nested ones.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NumbersResponse {

  /**
   * Summary form of a number. NumberDetailed repeats these same fields without inheriting them, so
   * a field added here appears in the detailed form only if it is also added there.
   */
  @Data
  public static class Numbers {
    private Integer id;
    private String number;
    private Integer productId;
    private String country;
    private String numberType;
    private String applicationType;
    private Date fromUTC;
    private Date tillUTC;
    private Boolean enabled;
    private String forcedCodec;
    private String destinationProfile;
    /**
     * Because this is the Boolean wrapper, Lombok names the accessors getIsBackOrder and
     * setIsBackOrder, so Jackson maps it to the JSON property isBackOrder. A primitive boolean
     * would yield isBackOrder and setBackOrder, and Jackson would map it to backOrder instead.
     */
    private Boolean isBackOrder;
    private Boolean inService;
    private String serviceReason;
    private String prefix;
    private String reference;
    private Date earliestCancelDateUTC;
    private Date cancelBeforeDateUTC;
    private String initialContractDuration;
    private String initialNoticePeriod;
    private String renewalContractDuration;
    private String renewalNoticePeriod;
    private Integer maxConcurrentCalls;

  }

  @Data
  public static class NumberDetailed {
    private ResponseStatus responseStatus;
    private Termination termination;
    private Pricing pricing;
    /**
     * These arrays stay null, not empty, when the JSON omits them, so readers need a null check
     * before iterating.
     */
    private UserTariff[] userTariffs;
    private EndUserData[] endUserData;
    private Integer id;
    private String number;
    private Integer productId;
    private String country;
    private String numberType;
    private String applicationType;
    private Date fromUTC;
    private Date tillUTC;
    private Boolean enabled;
    private String forcedCodec;
    private String destinationProfile;
    private Boolean isBackOrder;
    private Boolean inService;
    private String serviceReason;
    private String prefix;
    private String reference;
    private Date earliestCancelDateUTC;
    private Date cancelBeforeDateUTC;
    private String initialContractDuration;
    private String initialNoticePeriod;
    private String renewalContractDuration;
    private String renewalNoticePeriod;
    private Integer maxConcurrentCalls;
  }

  @Data
  public static class Termination {
    private String destinationDistributionType;
    private DestinationItem[] destinations;
  }

  @Data
  public static class DestinationItem {
    private Integer id;
    private String source;
    private String origin;
    private String originDescription;
    private Integer sortOrder;
    private String destination;
    private Integer ringTime;
    private Date fromUTC;
    private Date tillUTC;
  }

  @Data
  public static class Pricing {
    private Integer maxDurationCharged;
    private Integer minDurationBeforeCharge;
    private Integer unbilledSeconds;
    private String billingIncrement;
    /**
     * Holds one entry per origin, each with its own setup and per-minute prices across several
     * rate kinds.
     */
    private SessionPricing[] sessionPricing;
    private Integer productId;
    private String currency;
    private StaticPricing staticPricing;
  }

  @Data
  public static class SessionPricing {
    private Integer productId;
    private String origin;
    private String originDescription;
    private Float onPeakSetupPrice;
    private Float offPeakSetupPrice;
    private Float nssSetupPrice;
    private Float onPeakMinutePrice;
    private Float offPeakMinutePrice;
    private Float nssMinutePrice;
    private Float ivrSetupPrice;
    private Float ivrMinutePrice;
    private Float handlingSetupPrice;
    private Float handlingMinutePrice;
  }

  @Data
  public static class StaticPricing {
    private Integer productId;
    private Float nrc;
    private Float mrc;

  }

  @Data
  public static class UserTariff {
    private String origin;
    private String originDescription;
    private String currency;
    private Float perCall;
    private Float perMinute;
  }

  @Data
  public static class EndUserData {
    private String label;
    private Boolean mandatory;
    private String value;
  }

  /**
   * Carries its own ignoreUnknown, so unknown JSON properties are skipped for this type whatever
   * the mapper's setting.
   */
  @Data
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Document {
    private Integer conditionId;
    private String conditionName;
    private String conditionDescription;
    private Boolean appliesToBusinessUse;
    private Boolean appliesToPrivateUse;
    private String documentStatus;
    private Date checkedAt;
    private String rejectReason;
    private Integer fileId;
    private String fileName;
    private String mimeType;
    private Date uploadedAt;
  }
}
