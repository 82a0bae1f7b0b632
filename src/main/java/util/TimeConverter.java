/*
 * Truncates a Calendar in place to the start of its day.
 */
package util;

import java.util.Calendar;

public class TimeConverter {
    /**
     * Moves the calendar to 00:00:00.000 of its day.
     */
    public static void setStartingMillisOfDay(Calendar calendar) {
        // HOUR_OF_DAY rather than HOUR, so an afternoon time goes to midnight instead of noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
