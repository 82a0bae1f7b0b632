/*
 * Names one destination of a number; null ids still serialize as null.
 */
package quareRen.telserv.request.number;

import lombok.Data;

@Data
public class DestinationSpecificDeleteOfNumberDTO {

    private Integer DnisId;
    private Integer DestinationId;
}
