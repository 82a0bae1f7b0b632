/*
 * Carries a list of numbers to add to a porting request, which is picked by its integer id.
 */
package quareRen.telserv.request.portingrequest;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PortingRequestNumberAddDTO {

    private int portingRequestId;
    private NumberDTO[] numbers;

    @Data
    @ToString
    public static class NumberDTO {
        private String number;
        /**
         * A primitive int, so a type that is never set reads as 0, not null.
         */
        private int numberTypeId;
    }
}
