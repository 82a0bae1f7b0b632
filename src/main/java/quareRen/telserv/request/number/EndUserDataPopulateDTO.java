package quareRen.telserv.request.number;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The end-user data answers for a number; DnisId is the number's id in the path.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EndUserDataPopulateDTO {

    private Integer DnisId;
    private EndUserDatum[] endUserData;

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class EndUserDatum {
        private String label;
        private String value;
    }
}
