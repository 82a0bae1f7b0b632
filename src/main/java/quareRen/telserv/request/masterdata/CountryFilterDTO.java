package quareRen.telserv.request.masterdata;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * A null Code lists every country.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class CountryFilterDTO {
    private String Code;
}
