package nc.core.mailService.util.services;

import nc.core.mailService.util.domain.mail.MailDetails;

/**
 * Sends the mails of the system to its users.
 */
public interface MailService {

    void send(MailDetails mailDetails);

}
