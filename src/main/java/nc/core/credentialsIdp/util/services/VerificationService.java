/*
 * Spring MVC mapping for checking a username and password: POST /verify reads both from the
 * request body and answers true or false.
 */
package nc.core.credentialsIdp.util.services;

import nc.core.credentialsIdp.util.domain.verification.VerificationDetails;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST API of the credentials verification.
 */
public interface VerificationService {

    @RequestMapping(value = "/verify", method = RequestMethod.POST)
    boolean verify(@RequestBody VerificationDetails verificationDetails);

}
