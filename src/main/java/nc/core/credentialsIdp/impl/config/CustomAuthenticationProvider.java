/*
 * Extends Spring's DAO-based username and password authentication with a per-user wrong-login
 * counter kept by UserService. After the user has been loaded, the overridden check first asks
 * UserService whether this user may log in. It then runs the inherited password comparison, counts
 * a wrong password, and resets the count after a successful comparison.
 */
package nc.core.credentialsIdp.impl.config;

import nc.core.credentialsIdp.impl.services.UserService;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;

public class CustomAuthenticationProvider extends DaoAuthenticationProvider {

    private UserService userService;

    public CustomAuthenticationProvider(UserDetailsService userDetailsService, PasswordEncoder passwordEncoder, UserService userService) {
        setUserDetailsService(userDetailsService);
        setPasswordEncoder(passwordEncoder);
        this.userService = userService;
    }

    private CustomAuthenticationProvider() {
        super();
    }

    protected void doAdditionalAuthenticationChecks(UserDetails userDetails,
                                                    UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {

        // Calls the inherited check rather than the override, so this never recurses back into
        // additionalAuthenticationChecks.
        super.additionalAuthenticationChecks(userDetails, authentication);
    }

    @Override
    protected void additionalAuthenticationChecks(UserDetails userDetails,
                                                  UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
        String username = userDetails.getUsername();
        // Runs before the password is compared, so any exception it throws ends the attempt
        // without touching the counter.
        userService.checkIfAllowedToLogin(username);
        try {
            doAdditionalAuthenticationChecks(userDetails, authentication);
        } catch (AuthenticationException ae) {
            // Only a wrong password raises the count; every other authentication failure is
            // rethrown unchanged.
            if (ae instanceof BadCredentialsException) {
                userService.increaseWrongLoginTryCount(username);
            }
            throw ae;
        }
        userService.resetWrongLoginTryCount(username);
    }
}
