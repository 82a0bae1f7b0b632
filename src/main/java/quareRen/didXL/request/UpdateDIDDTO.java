/*
 * Holds a single trunk_id; Lombok @Data generates its accessors.
 */
package quareRen.didXL.request;

import lombok.Data;

@Data
public class UpdateDIDDTO {
    private Integer trunk_id;
}
