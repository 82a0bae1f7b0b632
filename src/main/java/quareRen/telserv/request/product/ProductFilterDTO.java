/*
 * Request filter with Lombok accessors; lacking NON_NULL, unset fields serialize as null.
 */
package quareRen.telserv.request.product;

import lombok.Data;

@Data
public class ProductFilterDTO {

    private String NumberType;
    private String Country;
    private String City;
    private String Prefix;
    private Integer Start;
    private Integer Limit;
}
