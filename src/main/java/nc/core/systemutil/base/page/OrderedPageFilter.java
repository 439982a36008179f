/*
 * Page filter that adds a sort field name and a sort direction to the page number and size.
 */
package nc.core.systemutil.base.page;

import lombok.Getter;
import lombok.Setter;
import nc.core.systemutil.enums.SortingOrderEnum;

@Getter
@Setter
public class OrderedPageFilter extends PagedFilter {

    private String orderBy;
    private SortingOrderEnum sortingOrder;

    public OrderedPageFilter(int page, int pageSize, String orderBy, SortingOrderEnum sortingOrder) {
        super(page, pageSize);
        this.orderBy = orderBy;
        this.sortingOrder = sortingOrder;
    }
}
