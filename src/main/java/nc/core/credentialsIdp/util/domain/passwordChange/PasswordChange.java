/*
 * Request to change a password; the two flags relax the old-password check, and user is the
 * profile type that holds fullName.
 */
package nc.core.credentialsIdp.util.domain.passwordChange;

import java.util.UUID;

import lombok.Data;
import nc.core.user.util.domain.user.UserDetails;

@Data
public class PasswordChange {

    private String username;
    private UUID uuidInIdp;
    private String oldPassword;
    private String newPassword;
    private boolean skipCheckOldPassword;
    private boolean oldPasswordOptional;
    private UserDetails user;
}
