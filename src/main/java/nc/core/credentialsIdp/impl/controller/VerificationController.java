/*
 * Answers verification requests as a controller by passing the details to the verification service
 * and returning its boolean result.
 */
package nc.core.credentialsIdp.impl.controller;

import nc.core.credentialsIdp.util.domain.verification.VerificationDetails;
import nc.core.credentialsIdp.util.services.VerificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class VerificationController implements VerificationService {

    /**
     * The field is autowired and can also be set through the constructor, so the service is filled
     * whichever constructor creates the controller.
     */
    @Autowired
    private nc.core.credentialsIdp.impl.services.VerificationService verificationService;

    public VerificationController(nc.core.credentialsIdp.impl.services.VerificationService verificationService) {
        this.verificationService = verificationService;
    }

    protected VerificationController() {
    }

    @Override
    public boolean verify(VerificationDetails verificationDetails) {
        return verificationService.verify(verificationDetails);
    }
}
