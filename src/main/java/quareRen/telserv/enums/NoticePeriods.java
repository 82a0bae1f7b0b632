/*
 * Defines notice periods as a display name, a unit string and a quantity; all three use the unit
 * "month", with quantities 1, 3 and 4.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum NoticePeriods {
    ONE_MONTH("1 month", "month", 1),
    THREE_MONTHS("3 months", "month", 3),
    FOUR_MONTHS("4 months", "month", 4);

    private final String name;
    private final String uom;
    private final int quantity;

    NoticePeriods(String name, String uom, int quantity) {
        this.name = name;
        this.uom = uom;
        this.quantity = quantity;
    }


}
