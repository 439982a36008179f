/*
 * Stand-in for the mail service, another server of this system that can't be had here:
 * there is no mail server, so each mail is written to the log, its kind and the username.
 */
package nc.stubs;

import nc.core.mailService.util.domain.mail.MailDetails;
import nc.core.mailService.util.services.MailService;
import nc.core.systemutil.utils.MarkerUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MailServiceStub implements MailService {
    private static final Logger LOGGER = LoggerFactory.getLogger(MailServiceStub.class);

    @Override
    public void send(MailDetails mailDetails) {
        LOGGER.info(MarkerUtils.ncMarker(), "Mail {} to user '{}'", mailDetails.getClass().getSimpleName(), mailDetails.getUsername());
    }
}
