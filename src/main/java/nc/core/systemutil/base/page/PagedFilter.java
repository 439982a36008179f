/*
 * Base filter carrying a page number and page size for paged listings.
 */
package nc.core.systemutil.base.page;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PagedFilter {

    private int page;
    private int pageSize;
}
