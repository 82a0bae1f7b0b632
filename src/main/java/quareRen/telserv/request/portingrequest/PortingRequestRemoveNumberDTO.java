/*
 * Names one porting request and one of its numbers by string ids, with accessors generated by
 * Lombok.
 */
package quareRen.telserv.request.portingrequest;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PortingRequestRemoveNumberDTO {
    private String PortingRequestId;
    private String PortingRequestNumberId;
}
