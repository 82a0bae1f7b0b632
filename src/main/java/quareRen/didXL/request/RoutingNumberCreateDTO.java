package quareRen.didXL.request;

import lombok.Data;

/**
 * Routes the calls of one nature (fixed, mobile, pay phone) to a bought DID to number_out.
 */
@Data
public class RoutingNumberCreateDTO {
    private Integer did;
    private Nature nature;
    private Long number_out;

    @Data
    public static class Nature {
        private Integer id;
        private String name;
    }
}
