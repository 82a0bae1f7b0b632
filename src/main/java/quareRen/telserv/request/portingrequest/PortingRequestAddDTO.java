/*
 * Holds the data for creating a porting request and its numbers; when Jackson writes this as JSON,
 * it leaves out every field that is null.
 */
package quareRen.telserv.request.portingrequest;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class PortingRequestAddDTO {
    private String name;
    private String comments;
    private Date preferredPortingDate;
    private NumberDTO[] numbers;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Data
    public static class NumberDTO {
        private String number;
        /**
         * Boxed, so a type that is never set stays null and is left out of the JSON.
         */
        private Integer numberTypeId;


    }

}
