/*
 * Carries one file, with its name, MIME type and text content, tied to a porting request, one of
 * its numbers and a condition id.
 */
package quareRen.telserv.request.portingrequest;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PortingRequestUpdateFileDTO {
    private int portingRequestId;
    private int portingRequestNumberId;
    private int conditionId;
    private String fileName;
    private String mimeType;
    private String fileContent;
}
