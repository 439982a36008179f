/*
 * Paged filter for listing users that narrows results by lists of UUIDs and usernames.
 */
package nc.core.credentialsIdp.util.domain;

import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import nc.core.systemutil.base.page.PagedFilter;

@Getter
@Setter
public class UserFilter extends PagedFilter {

    private List<UUID> uuidList;
    private List<String> userNameList;
}
