/*
 * Username and password pair submitted for credential verification.
 */
package nc.core.credentialsIdp.util.domain.verification;

import lombok.Data;

@Data
public class VerificationDetails {

    private String username;
    private String password;
}
