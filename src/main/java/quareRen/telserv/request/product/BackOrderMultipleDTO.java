package quareRen.telserv.request.product;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * A back order of several numbers with the given prefix of a product.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackOrderMultipleDTO {
    private Integer productId;
    private String prefix;
    private Integer quantity;
    private Boolean consecutive;
}
