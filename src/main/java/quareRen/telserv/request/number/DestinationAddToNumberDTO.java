/*
 * Describes a destination with a UTC time window to attach to a number.
 */
package quareRen.telserv.request.number;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class DestinationAddToNumberDTO {
    /**
     * Primitive ints default to 0 and cannot be null, so NON_NULL only drops the null strings.
     */
    private int dnisId;
    private String origin;
    private int sortOrder;
    private String destination;
    private int ringTime;
    private String fromUTC;
    private String tillUTC;
}
