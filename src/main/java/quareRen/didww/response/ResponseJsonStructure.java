/*
 * Nests Jackson beans for a JSON:API style document: every resource is a Data object that shares
 * one Attributes bag across all types, points at other resources through Relationships, and may
 * carry its own Meta. Every class ignores unknown properties, so a key the server adds is dropped
 * instead of failing the read, while an absent key leaves a field null, false or 0.
 */
package quareRen.didww.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.NoArgsConstructor;

import quareRen.didww.request.RequestJsonStructure;

/**
 * A DIDWW JSON:API document whose data is a list (collections). WithData and OrderData hold a
 * single resource. Errors stay null on success.
 */
@lombok.Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseJsonStructure {
    private Data[] data;
    /**
     * Resources that the main data references, in the same Data shape, found by matching id and
     * type.
     */
    private Data[] included;
    private Meta meta;
    private ErrorObject[] errors;

    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WithData {
        private Data data;
        private ErrorObject[] errors;
    }

    /**
     * Adds no fields; callSuper makes equality and hash code compare the inherited data and
     * errors.
     */
    @lombok.Data
    @lombok.EqualsAndHashCode(callSuper = true)
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderData extends WithData {
    }

    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        private String id;
        private String type;
        private Attributes attributes;
        private Relationships relationships;
        private Meta meta;
    }

    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        private long total_records;
        /**
         * Binds the key is_available to this field directly, so the JSON name does not hang on
         * what Jackson derives from the isIs_available getter.
         */
        @JsonProperty("is_available")
        private boolean is_available;
        private long total_count;
        private boolean needs_registration;
        private boolean available_dids_enabled;

        /**
         * Declared by hand, so Lombok adds no getter of its own for this field.
         */
        public boolean isIs_available() {
            return is_available;
        }
    }

    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Links {
        private String related;
    }

    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorObject {
        private String title;
        private String detail;
    }

    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationship {
        private Links links;
        private Data data;
    }

    /**
     * To-many counterpart of Relationship, used by stock_keeping_units: an array of resource
     * identifiers and no links.
     */
    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelationshipArray {
        private Data[] data;
    }

    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        private Relationship country;
        private Relationship region;
        private Relationship did_group_type;
        private Relationship requirement;
        private Relationship address_verification;
        private Relationship personal_permanent_document;
        private Relationship business_permanent_document;
        private Relationship personal_onetime_document;
        private Relationship business_onetime_document;
        private Relationship available_did;
        private RelationshipArray stock_keeping_units;
    }

    /**
     * The attributes of every resource type the client reads; each type fills its own.
     */
    @lombok.Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        private String name;
        private String status;
        private String number;
        private String prefix;
        private String iso;
        private String area_name;
        /**
         * Prices are kept as strings, so callers parse them before any arithmetic.
         */
        private String setup_price;
        private String monthly_price;
        private String expires_at;
        private String nrc;
        private String mrc;
        private String identity_type;
        private String personal_area_level;
        private String business_area_level;
        private String address_area_level;
        private String restriction_message;
        private String url;
        private String reject_reasons;
        private String created_at;
        private String reference;
        private String[] features;
        private String[] personal_mandatory_fields;
        private String[] business_mandatory_fields;
        /**
         * Pinned for the same reason as is_available in Meta.
         */
        @JsonProperty("is_metered")
        private boolean is_metered;
        private boolean blocked;
        private boolean awaiting_registration;
        private boolean service_description_required;
        /**
         * Counts and flags are primitives, so a key that a resource type lacks reads as 0 or
         * false, just like an explicit zero or false.
         */
        private int channels_included_count;
        private int billing_cycles_count;
        private int personal_proof_qty;
        private int business_proof_qty;
        private int address_proof_qty;
        /**
         * Nested resources in the full Data shape, so each item can carry its own attributes and
         * relationships.
         */
        private Data[] items;
        /**
         * Reuses the request-side configuration class, so the same shape is sent and read back.
         */
        private RequestJsonStructure.AttributesDTO.Configuration configuration;

        public boolean isIs_metered() {
            return is_metered;
        }
    }
}
