/*
 * Maps each entity in a list to its details form with the given function, keeping order; a null
 * list throws NullPointerException.
 */
package nc.core.util.utils.resource;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ResourceDetailsUtils {

    private ResourceDetailsUtils() {
    }

    public static <T, R> List<R> newDetailsList(final List<T> entityList, final Function<T, R> newDetailsFunction) {
        return entityList.stream().map(newDetailsFunction).collect(Collectors.toList());
    }
}
