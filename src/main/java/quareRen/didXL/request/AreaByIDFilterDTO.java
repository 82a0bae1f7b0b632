/*
 * Request filter that selects a single area by its numeric id.
 */
package quareRen.didXL.request;

import lombok.Data;

@Data
public class AreaByIDFilterDTO {
    private Integer id;
}
