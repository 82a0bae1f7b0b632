/*
 * Jackson-bound model of an order list response: results holds orders, and each order nests its
 * ordered numbers and pending documents as arrays, with Lombok generating the accessors.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderResponse extends BaseResponse{
    /**
     * Filled from the JSON key of the same name, because the fields carry no renaming annotations.
     */
    private Order[] results;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Order{
        private String uuid;
        private Date order_date;
        private Date date_commit;
        private Date date_accept;
        private Date date_cancel;
        private String reference_number;
        private String order_type;
        private String order_status;
        private String currency;
        /**
         * Kept as text, so no numeric conversion or rounding happens on read.
         */
        private String price;
        /**
         * The snake_case names must match the JSON keys exactly.
         */
        private OrderedDID[] didorder_set;
        private PendingDocument[] pending_documents;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderedDID{
        private Integer did_id;
        private Long did_did;
        private Integer country_id;
        private Integer area_code_id;
        private Integer trunk_id;
        private Integer profile_id;
        /**
         * Also text, so values stay exactly as the response sent them.
         */
        private String amount;
        private Integer did_service_type_id;
    }

    @Data
    public static class PendingDocument{
        private Integer did_id;
        private Long did_did;
        private Integer country_id;
        private Integer area_code_id;
        private boolean country_specific;
        private boolean area_specific;
        private Integer document_type_id;
        private String document_file;
    }
}
