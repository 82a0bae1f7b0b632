package quareRen.telserv.request.shop;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * Filters the shop's stock; unset criteria are not sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class ShopFilterDTO {
    private String NumberType;
    private String Country;
    private String Prefix;
    private Integer Limit;
}
