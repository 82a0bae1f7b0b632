package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import quareRen.didXL.request.RoutingNumberCreateDTO;

@EqualsAndHashCode(callSuper = false)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoutingNumberResponse extends BaseResponse {
    private RoutingNumber[] results;

    /**
     * A routing number of a bought DID: calls of one nature are routed to number_out.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoutingNumber {
        private Integer id;
        private Integer did;
        private RoutingNumberCreateDTO.Nature nature;
        private Long number_out;
    }
}
