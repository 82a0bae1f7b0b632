package quareRen.didXL.request;

import lombok.Data;

/**
 * The Class DIDXLBackOrderRequestDTO.
 */
@Data
public class DIDXLBackOrderRequestDTO {

    /** The amount. */
    private Integer amount;

    /** The area code id. */
    private Integer area_code_id;

    /** The plan id. */
    private Integer plan_id;

    /** The profile id. */
    private Integer profile_id;

    /** The trunk id. */
    private Integer trunk_id;
}
