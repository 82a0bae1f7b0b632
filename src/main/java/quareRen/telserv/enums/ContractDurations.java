/*
 * Describes contract durations by display name, unit and quantity, and converts a name to a month
 * count through getMonthsFromName. The name lookup ignores case; MONTH returns the quantity, YEAR
 * multiplies it by 12, and SPECIAL durations are resolved one by one.
 */
package quareRen.telserv.enums;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Getter
@Slf4j
public enum ContractDurations {
    ONE_MONTH("1 month", UnitOfMeasure.MONTH, 1),
    ONE_YEAR("1 year", UnitOfMeasure.YEAR, 1),
    FOUR_YEARS("4 years", UnitOfMeasure.YEAR, 4),
    /**
     * Quantity is null here, so the SPECIAL branch must never read it.
     */
    CURRENT_MONTH_PLUS_ONE_MONTH("Current month plus one month", UnitOfMeasure.SPECIAL, null);

    private final String name;
    private final UnitOfMeasure uom;
    private final Integer quantity;

    ContractDurations(String name, UnitOfMeasure uom, Integer quantity) {
        this.name = name;
        this.uom = uom;
        this.quantity = quantity;
    }

    public enum UnitOfMeasure {
        MONTH,
        YEAR,
        SPECIAL
    }

    public static Integer getMonthsFromName(String name) {
        for (ContractDurations duration : ContractDurations.values()) {
            if (duration.getName().equalsIgnoreCase(name)) {
                switch (duration.getUom()) {
                    case MONTH:
                        return duration.getQuantity();
                    case YEAR:
                        // For example "4 years" gives 4 * 12 = 48 months.
                        return duration.getQuantity() * 12;
                    case SPECIAL:
                        // Handle special case
                        if (duration == CURRENT_MONTH_PLUS_ONE_MONTH) {
                            // Counts the current month and the following one as 2 months.
                            return 2;
                        }
                        break;
                }
            }
        }
        // Reached for unknown names and for null, since equalsIgnoreCase(null) is false; the
        // caller gets an IllegalArgumentException after the warning.
        log.warn("{} not found", name);
        throw new IllegalArgumentException("Unknown contract duration name: " + name);
    }
}
