/*
 * Request body naming one stock number by id, left out of JSON when null.
 */
package quareRen.telserv.request.shop;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReserveShopNumberDTO {

    private Integer stockDnisId;
}
