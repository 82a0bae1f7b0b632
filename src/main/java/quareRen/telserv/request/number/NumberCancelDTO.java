/*
 * Request body pairing a DnisId with a RequestedCancelDate; Jackson skips null fields when
 * serializing.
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
public class NumberCancelDTO {

    private Integer DnisId;

    /**
     * Held as a plain String, so no date format is checked here.
     */
    private String RequestedCancelDate;
}
