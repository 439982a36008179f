/*
 * Verifies a username and password for login by combining the login gate in UserService with a
 * hash comparison, then updating the wrong-try counter. The gate runs before the comparison, so a
 * blocked user or an expired password throws before the password is checked. Depending on a flag,
 * those two failures are rethrown as-is or wrapped in GeneralException with user message codes.
 */
package nc.core.credentialsIdp.impl.services.impl;

import lombok.SneakyThrows;
import nc.core.credentialsIdp.impl.dao.UserDao;
import nc.core.credentialsIdp.impl.entity.User;
import nc.core.credentialsIdp.impl.exceptions.PasswordExpiredException;
import nc.core.credentialsIdp.impl.services.UserService;
import nc.core.credentialsIdp.impl.services.VerificationService;
import nc.core.credentialsIdp.impl.utils.PasswordUtils;
import nc.core.credentialsIdp.util.domain.verification.VerificationDetails;
import nc.core.user.util.enums.UserMessageCodes;
import nc.core.util.exceptions.GeneralException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.LockedException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link VerificationService}.
 */
@Service
@Transactional(
        rollbackFor = {Throwable.class})
public class VerificationServiceImpl implements VerificationService {

    @Autowired
    private UserDao userDao;
    @Autowired
    private UserService userService;

    // Takes both collaborators directly instead of relying on field injection.
    public VerificationServiceImpl(final UserDao userDao, final UserService userService) {
        this.userDao = userDao;
        this.userService = userService;
    }

    protected VerificationServiceImpl() {
    }

    @Override
    public boolean verify(VerificationDetails details) {
        // By default, lock and expiry failures are converted into GeneralException.
        return verify(details, true);
    }

    @Override
    @SneakyThrows
    public boolean verify(VerificationDetails details, boolean convertExceptions) {
        String username = details.getUsername();
        boolean isPasswordCorrect = false;

        try {
            // May throw LockedException or PasswordExpiredException; in that case the counter is
            // not touched.
            userService.checkIfAllowedToLogin(username);
            isPasswordCorrect = isPasswordCorrect(details);

            // A wrong password raises the count that the next gate check compares with the limit;
            // a correct one clears both the count and any block time.
            if (!isPasswordCorrect) {
                userService.increaseWrongLoginTryCount(username);
            } else {
                userService.resetWrongLoginTryCount(username);
            }

            return isPasswordCorrect;
        } catch (LockedException ex) {
            // @SneakyThrows lets the unconverted exception be rethrown without being declared.
            throw convertExceptions ?
                    new GeneralException(UserMessageCodes.USER_TEMPORARY_LOCKED, String.format("User '%s' is temporarily locked", details.getUsername()), ex) :
                    ex;
        } catch (PasswordExpiredException ex) {
            throw convertExceptions ?
                    new GeneralException(UserMessageCodes.PASSWORD_EXPIRED, String.format("User '%s' password expired", details.getUsername()), ex) :
                    ex;
        }
    }

    private boolean isPasswordCorrect(VerificationDetails details) {
        String username = details.getUsername();
        // An unknown user yields false, and increaseWrongLoginTryCount then does nothing for that
        // username.
        User user = userDao.findByUsername(username);

        if (user != null) {
            return PasswordUtils.equals(user.getPassword(), details.getPassword());
        }
        return false;
    }
}
