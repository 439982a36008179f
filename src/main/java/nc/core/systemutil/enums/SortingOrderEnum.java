/*
 * Sort direction, ascending or descending, used by OrderedPageFilter.
 */
package nc.core.systemutil.enums;

public enum SortingOrderEnum {
    asc, desc
}
