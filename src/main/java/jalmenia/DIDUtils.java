package jalmenia;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class DIDUtils {
    /**
     * An ISO-8601 time such as "2030-01-31T00:00:00.000Z" as "yyyy-MM-dd HH:mm:ss" in GMT.
     */
    public static String timeZoneDateToNormalFormat(String isoDateTime) {
        return OffsetDateTime.parse(isoDateTime).withOffsetSameInstant(ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
