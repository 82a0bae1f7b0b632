/*
 * Holds country, area and city filter values; Jackson omits null filters when serializing.
 */
package quareRen.telserv.request.masterdata;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class AreaFilterDTO {
    private String CountryCode;
    private String AreaCode;
    private String City;

}
