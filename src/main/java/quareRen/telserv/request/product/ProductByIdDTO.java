/*
 * Holds one product id, with getter and setter generated by Lombok.
 */
package quareRen.telserv.request.product;

import lombok.Data;

@Data
public class ProductByIdDTO {

    private Integer ProductId;
}
