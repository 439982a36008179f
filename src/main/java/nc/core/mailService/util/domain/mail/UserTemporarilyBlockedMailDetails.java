/*
 * Kind of mail sent when a user has been temporarily blocked.
 */
package nc.core.mailService.util.domain.mail;

public class UserTemporarilyBlockedMailDetails extends MailDetails {

    public UserTemporarilyBlockedMailDetails(String username, String email) {
        super(username, email);
    }
}
