/*
 * Wraps an array of routing numbers for Jackson; unknown properties are skipped, and equality
 * ignores the fields inherited from BaseResponse.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoutingNumberResponse extends BaseResponse {
    private RoutingNumber[] results;

    /**
     * A routing number of a bought DID.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoutingNumber {
    }
}
