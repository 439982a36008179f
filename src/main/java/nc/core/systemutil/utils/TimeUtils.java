/*
 * Builds a timestamp the given milliseconds from now; negative values give past times.
 */
package nc.core.systemutil.utils;

import java.sql.Timestamp;

public class TimeUtils {

    private TimeUtils() {
    }

    public static Timestamp getTimestampAfterNow(final long millis) {
        return new Timestamp(System.currentTimeMillis() + millis);
    }
}
