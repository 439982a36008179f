package nc.core.mailService.util.domain.mail;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A mail to a user; the kind of mail is its class.
 */
@Getter
@AllArgsConstructor
public abstract class MailDetails {

    private String username;
    private String email;
}
