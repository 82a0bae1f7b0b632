/*
 * Holds trunk, DID, profile and service-type ids as snake_case fields.
 */
package quareRen.didXL.request;

import lombok.Data;

@Data
public class AddToCartDTO {

    private Integer trunk_id;
    private Integer did_id;
    private Integer profile_id;
    private Integer did_service_type_id;

    public AddToCartDTO(Integer trunkId, Integer didId, Integer profileId, Integer didServiceTypeId) {
        this.trunk_id = trunkId;
        this.did_id = didId;
        this.profile_id = profileId;
        this.did_service_type_id = didServiceTypeId;
    }
}
