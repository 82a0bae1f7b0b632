/*
 * Holds trunk, profile, area-code and plan ids plus an amount, as nullable Integers.
 */
package quareRen.didXL.response;

import lombok.Data;

@Data
public class DIDXLBackOrderResponse {
    private Integer trunk_id;
    private Integer profile_id;
    private Integer area_code_id;
    private Integer amount;
    private Integer plan_id;
}
