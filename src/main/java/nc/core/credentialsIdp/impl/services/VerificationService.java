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
     * @return false in case user does not have correct password.
     */
    boolean verify(VerificationDetails verificationDetails);

    /**
     * Verify if user using provided token is allowed to request for a new token.
     *
     * @param verificationDetails
     * @param convertExceptions   - throw a lock or an expired password as {@code GeneralException}.
     * @return false in case user does not have correct password.
     */
    boolean verify(VerificationDetails verificationDetails, boolean convertExceptions);

}
