package quareRen.didXL.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The Class RoutingNumberFilterDTO.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RoutingNumberFilterDTO extends PageDTO {

    /** The did. */
    private Long did;
}
