/*
 * Request body holding a single DnisId; Jackson leaves the field out when it is null, so an unset
 * filter serializes with no properties.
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
public class NumberByIDFilterDTO {

    private Integer DnisId;
}
