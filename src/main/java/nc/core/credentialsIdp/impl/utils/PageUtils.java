/*
 * Wraps a Spring Data Page into a PagedListWithDetails holding the page size, the total element
 * count and the page content turned into detail objects. The content is converted either one
 * element at a time or as a whole list.
 */
package nc.core.credentialsIdp.impl.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import nc.core.systemutil.base.page.PagedListWithDetails;

import org.springframework.data.domain.Page;

public class PageUtils {

    public static <T, R> PagedListWithDetails<R> newPagedListWithDetails(final Page<T> page, final Function<T, R> newDetailsFunction) {
        return new PagedListWithDetails<R>(page.getSize(), page.getTotalElements(),
                page.getContent().stream().map(newDetailsFunction).collect(Collectors.toList()));
    }

    public static <T, R> PagedListWithDetails<R> newPagedListWithDetailsFromListFunction(final Page<T> page,
            final Function<List<T>, List<R>> newDetailsListFunction) {
        return new PagedListWithDetails<>(page.getSize(), page.getTotalElements(), newDetailsListFunction.apply(page.getContent()));
    }

    /**
     * An empty result uses a page size of 10, a total of 0 and a new empty list.
     */
    public static PagedListWithDetails newEmptyPagedList() {
        return new PagedListWithDetails(10, 0L, new ArrayList<>());
    }

}
