/*
 * Gives day-based time helpers in the JVM default time zone: day-start millis through
 * TimeConverter, whole days left until a cycle end, and a readable timestamp string.
 */
package dalveRix.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import util.TimeConverter;

public class DateUtils {
    public static long getStartingTimeOfCurrentDate() {
        Calendar cal = Calendar.getInstance();
        TimeConverter.setStartingMillisOfDay(cal);
        return cal.getTimeInMillis();
    }

    public static long getStartingTimeOf(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        TimeConverter.setStartingMillisOfDay(cal);
        return cal.getTimeInMillis();
    }

    public static long getDaysBeforeEnd(long cycleEndTime) {
        long diff = cycleEndTime - getStartingTimeOfCurrentDate();
        // toDays truncates toward zero: an end 36 hours after today's start gives 1, and one 36
        // hours before gives -1.
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * Uses a 24-hour clock, so 3 PM prints as 15:00:00.
     */
    public static String dateFromMillis (long millis) {
        // Convert milliseconds to LocalDateTime
        LocalDateTime dateTime = Instant.ofEpochMilli(millis)
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime();

        // Define the desired date-time format
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // Format the LocalDateTime using the formatter
        return dateTime.format(formatter);
    }
}
