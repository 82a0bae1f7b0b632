/*
 * Collects the Jackson beans for master data as static nested classes; the outer class has no
 * fields. Seven list types extend CodeDescription without adding fields, so they bind the same
 * shape and differ only by type, and NoticePeriodType reuses ContractDurationType the same way.
 * Every class skips unknown properties.
 */
package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The master data lists, one nested class per list.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MasterDataResponse {

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CodeDescription {
    }

    /**
     * callSuper makes equality compare the inherited CodeDescription fields; each sibling below
     * does the same.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ApplicationType extends CodeDescription {
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClirMode extends CodeDescription {
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Codec extends CodeDescription {
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DestinationSourceType extends CodeDescription {
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DistributionType extends CodeDescription {
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DocumentStatusType extends CodeDescription {
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OriginType extends CodeDescription {
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Area {
    }

    /**
     * code is the ISO2 code, accessCode the country calling code.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Country {
        private String code;
        private String name;
        private String accessCode;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ContractDurationType {
    }

    /**
     * Same fields as ContractDurationType, kept as its own type, with equality through the parent.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NoticePeriodType extends ContractDurationType {
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NumberType {
    }

    /**
     * isDefault must stay a Boolean wrapper so that Lombok names its getter getIsDefault.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OutgoingEdgeType {
        /**
         * A missing key leaves it null, which the wrapper can hold and a primitive could not.
         */
        private Boolean isDefault;
    }

    /**
     * Takes its fields from ProductResponse.ProductCondition, so master data and product responses
     * bind one condition shape.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductCondition extends ProductResponse.ProductCondition {
    }
}
