/*
 * Request body for changing settings on the number identified by dnisId; fields left null are
 * omitted from Jackson output, so only the values that were set appear.
 */
package quareRen.telserv.request.number;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NumberUpdateDTO {
    private Integer dnisId;
    private String forcedCodec;
    private String destinationDistributionType;
    private String applicationType;
    private Integer maxConcurrentCalls;
}
