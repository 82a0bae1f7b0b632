/*
 * Request body holding one boolean flag, always serialized since a primitive is never null.
 */
package quareRen.telserv.request.product;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductConditionFilterDTO {

    private boolean ApplicableOnly;
}
