/*
 * Builds JSON request bodies as nested Jackson-serialisable classes shaped as {"data": {id, type,
 * attributes, relationships}}. FinalDataRequest wraps a DataDTO, which holds an AttributesDTO and
 * a RelationshipsDTO; each relationship points either to a RelationshipDataDTO (one reference) or
 * a RelationshipDataArrayDTO (a list), and both wrap DataDTO objects carrying only id and type.
 * Every annotated field uses NON_NULL, so one broad class can serve many request kinds: only the
 * fields a caller sets reach the JSON. The convenience constructors chain for address
 * verification, from FinalDataRequest's six-argument constructor down through DataDTO,
 * AttributesDTO, RelationshipsDTO and the relationship wrappers.
 */
package quareRen.didww.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Acts only as a namespace for the nested static DTOs and holds no state of its own.
 */
public class RequestJsonStructure {

    /**
     * Flat union of attribute fields used by different resource types; a request fills only the
     * subset its type needs, and the rest stay null and are dropped from the output. Lombok
     * supplies accessors, equals, hashCode and toString, and the explicit no-arg constructor is
     * needed because the custom constructors below would otherwise remove the implicit one.
     */
    @Data
    @NoArgsConstructor
    public static class AttributesDTO {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Boolean terminated;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String first_name;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String last_name;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String phone_number;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String id_number;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String birth_date;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String company_name;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String company_reg_number;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String vat_id;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String description;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String personal_tax_id;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String identity_type;
        /**
         * Unlike the other fields, address, city_name and postal_code are public, so callers can
         * also assign them directly; NON_NULL still applies to them.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public String address;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public String city_name;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public String postal_code;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String service_description;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String callback_url;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String callback_method;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Integer billing_cycles_count;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Integer dedicated_channels_count;
        /**
         * Lets attributes nest further DataDTO entries. NON_NULL drops only null, so an empty
         * array is still written as [].
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private DataDTO[] items;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String capacity_pool_id;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Integer qty;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Integer total_channels_count;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Boolean allow_back_ordering;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String sku_id;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String available_did_id;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String priority;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String weight;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Integer capacity_limit;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Integer ringing_timeout;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String name;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String cli_format;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String cli_prefix;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private Configuration configuration;
        /**
         * Address-verification attributes, called by DataDTO's six-argument constructor; every
         * other field stays null and is omitted.
         */
        public AttributesDTO(String service_description, String callback_url, String callback_method) {
            this.service_description = service_description;
            this.callback_url = callback_url;
            this.callback_method = callback_method;
        }
        /**
         * Parameters arrive as city, postal code, address, description, which is not field order.
         * Since every argument is a String, a caller that swaps two still compiles, and this
         * overload is told apart from the 3- and 11-argument ones only by count.
         */
        public AttributesDTO(String city_name, String postal_code, String address, String description) {
            this.city_name = city_name;
            this.postal_code = postal_code;
            this.address = address;
            this.description = description;
        }
        /**
         * identity_description is stored in the shared description field, so identity requests and
         * the four-argument address form both serialise it as "description".
         */
        public AttributesDTO(String first_name, String last_name, String phone_number,
                             String id_number, String birth_date, String company_name,
                             String company_reg_number, String vat_id, String identity_description,
                             String personal_tax_id, String identity_type) {
            this.first_name = first_name;
            this.last_name = last_name;
            this.phone_number = phone_number;
            this.id_number = id_number;
            this.birth_date = birth_date;
            this.company_name = company_name;
            this.company_reg_number = company_reg_number;
            this.vat_id = vat_id;
            this.description = identity_description;
            this.personal_tax_id = personal_tax_id;
            this.identity_type = identity_type;
        }
        /**
         * Pairs a configuration type string with its attribute set; both are omitted when null.
         */
        @Data
        @NoArgsConstructor
        public static class Configuration {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            private String type;
            @JsonInclude(JsonInclude.Include.NON_NULL)
            private Attributes attributes;

            /**
             * Connection settings for a configuration. Some flags are typed String (sst_enabled,
             * rtp_ping, force_symmetric_rtp) while auth_enabled is Boolean, so the former are sent
             * as JSON strings holding whatever text is set.
             */
            @NoArgsConstructor
            @Data
            public static class Attributes {
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String username;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String host;
                /**
                 * List fields are sent as JSON arrays; an empty list appears as [] rather than
                 * being omitted.
                 */
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private List<Integer> codec_ids;

                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer rx_dtmf_format_id;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer tx_dtmf_format_id;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String resolve_ruri;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Boolean auth_enabled;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String auth_user;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String auth_password;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String auth_from_user;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String auth_from_domain;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String sst_enabled;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer sst_min_timer;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer sst_max_timer;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer sst_refresh_method_id;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String sst_accept_501;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer sip_timer_b;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer dns_srv_failover_timer;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String rtp_ping;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer rtp_timeout;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String force_symmetric_rtp;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private String symmetric_rtp_ignore_rtcp;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private List<Integer> rerouting_disconnect_code_ids;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer port;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer transport_protocol_id;

                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer max_transfers;
                @JsonInclude(JsonInclude.Include.NON_NULL)
                private Integer max_30x_redirects;
            }
        }
    }
    /**
     * - Inner Data of JSONs
     * - JSON:
     * {
     *   "data": {
     *     "id": "",
     *     "type": "",
     *     "attributes": {
     *     },
     *     "relationships": {
     *     }
     *   }
     * }
     */
    @NoArgsConstructor
    @Data
    @ToString
    @EqualsAndHashCode
    public static class DataDTO {
        /**
         * No constructor here sets id for the address-verification form, so id is left out of that
         * JSON.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String id;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String type;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private AttributesDTO attributes;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipsDTO relationships;
        /**
         * Fixes type to "address_verifications" and builds both attributes and relationships. For
         * example, with did_ids null and onetimeFileId empty, relationships carries only
         * "address".
         */
        public DataDTO(String serviceDescription, String callbackUrl, String callbackMethod,
                       String onetimeFileId, List<String> did_ids, String addressId) {
            this.type = "address_verifications";
            this.attributes = new AttributesDTO(serviceDescription, callbackUrl, callbackMethod);
            this.relationships = new RelationshipsDTO(onetimeFileId, did_ids, addressId);
        }// For Address Verification

        /**
         * Used by the relationship wrappers for bare references: attributes and relationships stay
         * null, giving {"id": ..., "type": ...}.
         */
        public DataDTO(String id, String type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Type-only entry, with id, attributes and relationships all left out of the JSON.
         */
        public DataDTO(String type) {
            this.type = type;
        }

        public DataDTO(String id, String type, RelationshipsDTO relationships) {
            this.id = id;
            this.type = type;
            this.relationships = relationships;
        }
    }

    /**
     * - Inner DTO for Relationships
     * - To use in 'RelationshipsDTO' Class
     * - JSON:
     * {
     *   "data": [
     *     {
     *       "id": "",
     *       "type": "encrypted_files"
     *     }
     *   ]
     * }
     */
    @Data
    @NoArgsConstructor
    public static class RelationshipDataArrayDTO {
        /**
         * Null data is omitted, so an empty wrapper serialises as {}.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private DataDTO[] data;
        /**
         * Wraps one id as a single-element array of type "encrypted_files"; RelationshipsDTO calls
         * it only after checking the id is non-empty.
         */
        public RelationshipDataArrayDTO(String onetimeFileId) {
            this.data = new DataDTO[] {new DataDTO(onetimeFileId,"encrypted_files")};
        }// For onetime_files
        /**
         * Produces one "dids" entry per id in list order, e.g. ["a","b"] gives
         * [{"id":"a","type":"dids"},{"id":"b","type":"dids"}].
         */
        public RelationshipDataArrayDTO(List<String> did_ids) {
            if(did_ids != null && !did_ids.isEmpty()){
                DataDTO[] innerDataArray = new DataDTO[did_ids.size()];
                for(int i = 0; i< did_ids.size(); i++){
                    innerDataArray[i] = new DataDTO(did_ids.get(i), "dids");
                }
                this.data = innerDataArray;
            }else {
                // A null or empty list leaves data null, so this wrapper contributes no "data"
                // key.
                this.data = null;
            }
        }// for dids
    }

    /**
     * - Inner DTO for Relationships
     * - To use in 'RelationshipsDTO' Class
     * - JSON:
     * "address": {
     *     "data": {
     *       "id": "",
     *       "type": "addresses"
     *     }
     *   }
     */
    @Data
    @NoArgsConstructor
    @ToString
    @EqualsAndHashCode
    public static class RelationshipDataDTO {
        /**
         * Public and lacking NON_NULL, so a null data would be written as "data": null.
         */
        public DataDTO data;
        /**
         * A null addressId still yields a DataDTO with type "addresses" and no id.
         */
        public RelationshipDataDTO(String addressId){
            this.data = new DataDTO(addressId, "addresses");
        }// For Address
        /**
         * Generic single reference, used for other relationships such as country, identity or
         * capacity_pool.
         */
        public RelationshipDataDTO(String id, String type){
            this.data = new DataDTO(id, type);
        }
    }

    /**
     * - Request body
     * - JSON:
     * {
     *   "data": {
     *     "id": "",
     *     "type": "",
     *     "attributes": {
     *     },
     *     "relationships": {
     *     }
     *   }
     * }
     */
    @Data
    @NoArgsConstructor
    @ToString
    @EqualsAndHashCode
    public static class FinalDataRequest {
        /**
         * Top-level "data" key of the request body; omitted when null.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private DataDTO data;
        /**
         * Wraps an already assembled DataDTO for any request type.
         */
        public FinalDataRequest(DataDTO data) {
            this.data = data;
        }
        /**
         * Shortcut for address verification that delegates all six arguments to DataDTO, which
         * builds the attribute and relationship parts.
         */
        public FinalDataRequest(String serviceDescription, String callbackUrl, String callbackMethod,
                                String onetimeFileId, List<String> did_ids, String addressId) {
            this.data = new DataDTO(serviceDescription, callbackUrl, callbackMethod,
                    onetimeFileId, did_ids, addressId);
        }//For Address Verification

    }
    /**
     * Holds every supported relationship slot; a request sets only the relevant ones, and null
     * slots are left out of the JSON.
     */
    @Data
    @NoArgsConstructor
    @ToString
    @EqualsAndHashCode
    public static class RelationshipsDTO {
        /**
         * onetime_files, dids and files hold lists of references; the remaining slots hold a
         * single reference.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataArrayDTO onetime_files;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataArrayDTO dids;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO address;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO country;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO identity;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO requirement;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO shared_capacity_group;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO voice_in_trunk;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO capacity_pool;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataArrayDTO files;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO proof_type;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO entity;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO template;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RelationshipDataDTO available_did;

        /**
         * Builds address-verification relationships from three optional inputs.
         */
        public RelationshipsDTO(String onetimeFileId, List<String> did_ids, String addressId) {
            // A null or empty file id skips onetime_files entirely instead of sending an entry
            // with no id.
            if(onetimeFileId != null && !onetimeFileId.isEmpty()){
                this.onetime_files = new RelationshipDataArrayDTO(onetimeFileId);
            }
            // Only a non-null, non-empty list adds "dids"; otherwise the key is left out of the
            // JSON rather than sent as an empty object.
            if(did_ids != null && !did_ids.isEmpty()){
                this.dids = new RelationshipDataArrayDTO(did_ids);
            }
            // Unlike the other two inputs, address is set unconditionally, so a null addressId
            // still emits "address" containing only its type.
            this.address = new RelationshipDataDTO(addressId);
        }
    }

}
