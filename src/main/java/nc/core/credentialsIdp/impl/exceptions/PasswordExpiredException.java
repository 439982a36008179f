package nc.core.credentialsIdp.impl.exceptions;

import org.springframework.security.authentication.AccountStatusException;

/**
 * Extended Security's {@code AuthenticationException} for transferring
 * corresponding login status messages.
 *
 */
public class PasswordExpiredException extends AccountStatusException {

    /**
     * Only a message is carried; there is no constructor taking a cause.
     */
    public PasswordExpiredException(String message) {
        super(message);
    }

}
