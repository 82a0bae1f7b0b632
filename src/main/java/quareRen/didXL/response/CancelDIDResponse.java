/*
 * Maps a reply holding an order value and an array of per-DID entries, skipping unknown JSON keys.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelDIDResponse {

    private String order;

    private CancelDidOrder[] did_orders;

    /**
     * Each entry pairs a did with its did_order_id.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CancelDidOrder {
        private String did;
        private String did_order_id;
    }
}
