/*
 * Mutable holder for a document's file name, MIME type and content, tied to a dnisId and
 * conditionId; Lombok generates the accessors, equality and toString.
 */
package quareRen.telserv.request.number;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class DocumentAddToNumberDTO {
    private Integer dnisId;
    private Integer conditionId;
    private String fileName;
    private String mimeType;
    private String fileContent;
}
