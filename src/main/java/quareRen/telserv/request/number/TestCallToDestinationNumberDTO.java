/*
 * Request body pairing a dnisId with a destinationId; Jackson drops whichever is null when
 * serializing, and Lombok supplies accessors, equality and toString.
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
public class TestCallToDestinationNumberDTO {

    private Integer dnisId;
    private Integer destinationId;

}
