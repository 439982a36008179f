/*
 * Guards a password change by throwing a GeneralException when the new raw password matches, under
 * BCrypt, the user's current stored hash or any stored old-password hash. Each of the two cases
 * has its own message code.
 */
package nc.core.credentialsIdp.impl.utils.exception;

import java.util.List;

import nc.core.credentialsIdp.impl.entity.User;
import nc.core.credentialsIdp.impl.utils.PasswordUtils;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.util.enums.MessageCodes;
import nc.core.util.exceptions.GeneralException;

public class UserServiceExceptionUtils {

    public static void throwIfNewPasswordMatchesCurrent(final User user, final PasswordChange passwordChange) {
        if (PasswordUtils.equals(user.getPassword(), passwordChange.getNewPassword())) {
            throw new GeneralException(MessageCodes.LOCALIDP_NewPassMatchesCurrent, "New password cannot be equal to current password");
        }
    }

    /**
     * A null history is skipped. Entries are checked in order and the first match throws; each
     * check costs one BCrypt comparison.
     */
    public static void throwIfNewPasswordMatchesOldPasswords(final PasswordChange passwordChange, final List<String> oldPasswords) {
        if (oldPasswords != null) {
            for (String oldPassword: oldPasswords) {
                if (PasswordUtils.equals(oldPassword, passwordChange.getNewPassword())) {
                    throw new GeneralException(MessageCodes.LOCALIDP_NewPassMatchesOld, "New password cannot be equal to one of the old passwords");
                }
            }
        }
    }

}
