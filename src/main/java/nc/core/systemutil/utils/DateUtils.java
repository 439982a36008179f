/*
 * Static helpers for the current timestamp, ordering checks and day offsets.
 */
package nc.core.systemutil.utils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    private DateUtils() {
    }

    public static Timestamp nowTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * @return true while {@code first} is not after {@code second}.
     */
    public static boolean isDateInSequence(final Timestamp first, final Timestamp second) {
        // Equal timestamps count as in sequence; both arguments must be non-null.
        return !first.after(second);
    }

    public static Date addDays(final Timestamp timestamp, final int days) {
        // Adds whole days as milliseconds, e.g. 2 days adds 172800000 ms; negative days move back
        // in time.
        return new Date(timestamp.getTime() + TimeUnit.DAYS.toMillis(days));
    }
}
