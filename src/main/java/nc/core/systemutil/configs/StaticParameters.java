package nc.core.systemutil.configs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters set at run time that override the configured values.
 */
public class StaticParameters {

    private static final Map<String, String> PARAMETERS = Collections.synchronizedMap(new HashMap<>());

    private StaticParameters() {
    }

    public static void setParameter(final String key, final String value) {
        PARAMETERS.put(key, value);
    }

    /**
     * @return the parameter's value, or null when it is not set.
     * @throws NumberFormatException when the value is not a number.
     */
    public static Integer getAsInt(final String key) {
        String value = PARAMETERS.get(key);
        return value == null ? null : Integer.valueOf(value);
    }
}
