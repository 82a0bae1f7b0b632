package quareRen.telserv.request.product;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * A back order of one number with the given prefix of a product.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackOrderDTO {
    private Integer productId;
    private String prefix;
}
