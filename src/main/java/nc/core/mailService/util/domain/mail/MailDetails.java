package nc.core.mailService.util.domain.mail;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A mail to a user; the kind of mail is its class. The mail service looks the address up when it is null.
 */
@Getter
@AllArgsConstructor
public abstract class MailDetails {

    private String username;
    private String email;
}
