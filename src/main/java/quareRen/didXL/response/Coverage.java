/*
 * Maps a country coverage record: codes, regulator details, links to number-plan documents and an
 * array of areas. When reading, Jackson skips unknown keys, and when writing it leaves out null
 * fields.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)

public class Coverage {
    private Integer id;
    private String name;
    private String iso3166;
    private String prefix;
    private String regulator;
    private String regulator_website;
    private String flag_url;
    private String fix_url;
    private String mobile_url;
    private String tollfree_url;
    private String two_way_url;
    private String pstn_plan_url;
    private String uifn_plan_url;
    private Area[] areas;

    /**
     * Area carries neither ignoreUnknown nor NON_NULL itself, and those settings on Coverage apply
     * only to Coverage's own properties.
     */
    @NoArgsConstructor
    @Data
    public static class Area {
        private String name;
        private String prefix;
        private Integer type_id;
    }
}
