/*
 * User profile data reduced to a full name, with Lombok accessors.
 */
package nc.core.user.util.domain.user;

import lombok.Data;

@Data
public class UserDetails {

    private String fullName;
}
