package nc.core.credentialsIdp.impl.services;

import nc.core.credentialsIdp.util.domain.verification.VerificationDetails;

/**
 * Service for token verification.
 */
public interface VerificationService {

    /**
     * Verify if user using provided token is allowed to request for a new token.
     *
     * @param verificationDetails
     * @return false in case user does not have fullName password.
     */
    boolean verify(VerificationDetails verificationDetails);

    /**
     * Verify if user using provided token is allowed to request for a new token.
     *
     * @param verificationDetails
     * @param removeToken         - request for new token after token check.
     * @return false in case user does not have fullName password.
     */
    boolean verify(VerificationDetails verificationDetails, boolean removeToken);

}
