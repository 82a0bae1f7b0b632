/*
 * Request body naming a stock number by id plus a reference string, null fields omitted.
 */
package quareRen.telserv.request.shop;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BuyShopNumberDTO {

    private Integer stockDnisId;
    private String reference;
}
