/*
 * Adds country, area code, type, plan, DID and group filters to the paging fields inherited from
 * PageDTO.
 */
package quareRen.didXL.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DIDFilterDTO extends PageDTO {

    private Integer country_id;
    private String country_name;
    private Integer area_code_id;
    private String area_code_name;
    private String type_id;
    private String plan_name;
    private String did;
    private Integer group_id;

}
