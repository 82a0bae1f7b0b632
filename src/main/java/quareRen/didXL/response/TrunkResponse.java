/*
 * Binds an array of trunks, each an id and a name; unknown properties are skipped and equality
 * ignores BaseResponse's fields.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrunkResponse extends BaseResponse {
    private Trunk[] results;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Trunk {
        private Integer id;
        private String name;
    }
}
