/*
 * Holds one shared SLF4J marker named NC for tagging log events.
 */
package nc.core.systemutil.utils;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class MarkerUtils {

    private static final Marker NC_MARKER = MarkerFactory.getMarker("NC");

    private MarkerUtils() {
    }

    public static Marker ncMarker() {
        return NC_MARKER;
    }
}
