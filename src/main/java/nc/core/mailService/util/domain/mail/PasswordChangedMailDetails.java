/*
 * Kind of mail sent after a user's password has been changed.
 */
package nc.core.mailService.util.domain.mail;

public class PasswordChangedMailDetails extends MailDetails {

    public PasswordChangedMailDetails(String username, String email) {
        super(username, email);
    }
}
