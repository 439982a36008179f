/*
 * One page of results, with its page size and the total count across all pages.
 */
package nc.core.systemutil.base.page;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PagedListWithDetails<T> {

    private int pageSize;
    private long totalCount;
    private List<T> detailsList;
}
