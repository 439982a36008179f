/*
 * Converts the 1-based page numbers carried by PagedFilter, OrderedPageFilter and plain arguments
 * into row offsets, Spring Data PageRequest objects and Sort values, and computes page counts and
 * bounds from a total. Most of these conversions first call verifyPaging, which throws a
 * GeneralException for a null or non-positive page or size. They then subtract one, because
 * PageRequest counts pages from zero.
 */
package nc.core.credentialsIdp.impl.utils;

import nc.core.systemutil.base.page.OrderedPageFilter;
import nc.core.systemutil.base.page.PagedFilter;
import nc.core.systemutil.enums.SortingOrderEnum;
import nc.core.util.enums.MessageCodes;
import nc.core.util.exceptions.GeneralException;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.util.StringUtils;

public class PageRequestUtils {

    private PageRequestUtils() {
    }

    public static Integer getFirstResult(final PageRequest pageRequest) {
        return getFirstResult(pageRequest.getPageNumber(), pageRequest.getPageSize());
    }

    public static Integer getFirstResult(final PagedFilter pagedFilter) {
        return getFirstResult(pagedFilter.getPage(), pagedFilter.getPageSize());
    }

    /**
     * Returns the zero-based offset of the page's first row: page 3 with size 10 gives 10 * (3 -
     * 1) = 20.
     */
    public static Integer getFirstResult(final int page, final int pageSize) {
        verifyPaging(page, pageSize);
        final int number = page - 1;
        return pageSize * number;
    }

    /**
     * Falls back to offset 0 when the requested page starts at or beyond the total. With 15
     * elements, page 3 of size 10 (offset 20) yields 0, so the first page is served instead.
     */
    public static int getFirstResult(final long totalElements, final PagedFilter pagedFilter) {
        final int firstResult = getFirstResult(pagedFilter);
        return firstResult >= totalElements ? 0 : firstResult;
    }

    /**
     * Gives the exclusive end offset, capped at the total. With 25 elements and page 3 of size 10,
     * the start is 20 and only 5 remain, so it returns 25; page 1 returns 0 + 10 = 10.
     */
    public static int getLastResult(final long totalElements, final PagedFilter pagedFilter) {
        final int firstResult = getFirstResult(totalElements, pagedFilter);
        if (totalElements - firstResult < pagedFilter.getPageSize()) {
            return (int) totalElements;
        } else {
            return firstResult + pagedFilter.getPageSize();
        }
    }

    /**
     * Rounds up so that a partial last page counts: 25 elements at size 10 give 2 full pages plus
     * a remainder of 5, so 3.
     */
    public static long getPageCount(final long totalElements, final int pageSize) {
        final long remainder = totalElements % pageSize;
        return (totalElements / pageSize) + (remainder != 0L ? 1L : 0L);
    }

    public static PageRequest newPageRequest(final PagedFilter filter) {
        return newPageRequest(filter, Sort.unsorted());
    }

    public static PageRequest newPageRequest(final PagedFilter filter, final Sort sort) {
        final int page = filter.getPage();
        final int size = filter.getPageSize();
        verifyPaging(page, size);
        final int number = page - 1;
        return PageRequest.of(number, size, sort);
    }

    public static PageRequest newPageRequest(final OrderedPageFilter filter) {
        final Sort sort = newSort(filter);
        return newPageRequest(filter, sort);
    }

    /**
     * A missing sorting order or an empty orderBy means no sorting; any order other than asc maps
     * to descending.
     */
    public static Sort newSort(final OrderedPageFilter filter) {
        if (filter.getSortingOrder() == null || StringUtils.isEmpty(filter.getOrderBy())) {
            return Sort.unsorted();
        }
        return new Sort(filter.getSortingOrder() == SortingOrderEnum.asc ? Sort.Direction.ASC : Sort.Direction.DESC, filter.getOrderBy());
    }

    public static PageRequest newPageRequest(Integer page, Integer size) {
        verifyPaging(page, size);
        final int number = page - 1;
        return PageRequest.of(number, size);
    }

    /**
     * A null direction defaults to ascending over the given properties.
     */
    public static PageRequest newPageRequest(final Integer page, final Integer size, Sort.Direction direction, final String ... properties) {
        verifyPaging(page, size);
        final int number = page - 1;
        return PageRequest.of(number, size, direction == null ? Sort.Direction.ASC : direction, properties);
    }

    /**
     * Uses orderBy, else defaultOrderBy, and fails if both are empty; a null sorting order becomes
     * asc. Page and size are passed on without verifyPaging here.
     */
    public static OrderedPageFilter newOrderedPageFilter(final Integer page, final Integer pageSize, final String orderBy, final String defaultOrderBy,
            final SortingOrderEnum sortingOrder) {
        final String orderByOrDefault = StringUtils.isEmpty(orderBy) ? defaultOrderBy : orderBy;
        if (StringUtils.isEmpty(orderByOrDefault)) {
            throw new GeneralException(MessageCodes.GEN_PagingInvalid, "Order by not set");
        }
        return new OrderedPageFilter(page, pageSize, orderByOrDefault, sortingOrder == null ? SortingOrderEnum.asc : sortingOrder);
    }

    public static PagedFilter newPagedFilter(final Integer page, final Integer pageSize) {
        verifyPaging(page, pageSize);
        return new PagedFilter(page, pageSize);
    }

    public static void verifyPaging(final Integer page, final Integer pageSize) {
        if (page == null || page <= 0) {
            throw new GeneralException(MessageCodes.GEN_PageNumInvalid, "Page number must be positive");
        }
        if (pageSize == null || pageSize <= 0) {
            throw new GeneralException(MessageCodes.GEN_PageSizeInvalid, "Page size must be positive");
        }
    }

    /**
     * Converts an offset and limit back to a 1-based page: offset 20 with limit 10 gives 3. An
     * offset that is not a multiple of the limit rounds down to the page that contains it.
     */
    public static int getPageNumber(final int offset, final int limit) {
        return (offset / limit) + 1;
    }

}
