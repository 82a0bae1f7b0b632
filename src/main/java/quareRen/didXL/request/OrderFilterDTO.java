package quareRen.didXL.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The Class OrderFilterDTO.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderFilterDTO extends PageDTO {

    /** The order status id. */
    private String order_status_id;

    /** The order type id. */
    private String order_type_id;
}
