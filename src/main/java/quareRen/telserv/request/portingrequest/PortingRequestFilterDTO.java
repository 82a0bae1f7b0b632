/*
 * Holds an open-only flag and start and limit paging values, with accessors generated by Lombok.
 */
package quareRen.telserv.request.portingrequest;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PortingRequestFilterDTO {
    private Boolean OpenOnly;
    private Integer Start;
    private Integer Limit;
}
