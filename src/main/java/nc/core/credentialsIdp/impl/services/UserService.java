package nc.core.credentialsIdp.impl.services;

import java.util.List;
import java.util.UUID;

import nc.core.credentialsIdp.util.domain.UserDetails;
import nc.core.credentialsIdp.util.domain.UserFilter;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.systemutil.base.page.PagedListWithDetails;

import org.springframework.security.core.AuthenticationException;

/**
 * Service for user processing during login process.
 */
public interface UserService {

    /**
     * Check if user is allowed to login.
     *
     * @param username - user's username.
     * @throws AuthenticationException if user is not allowed to login.
     */
    void checkIfAllowedToLogin(String username) throws AuthenticationException;

    /**
     * Increase wrong login tries rate for user.
     *
     * @param username - user's username.
     */
    void increaseWrongLoginTryCount(String username);

    /**
     * Reset wrong login count for user.
     *
     * @param username - user's username.
     */
    void resetWrongLoginTryCount(String username);

    void delete(UUID uuid);

    void setUserPassword(PasswordChange passwordChange);

    /**
     * Filtering and paging follow the given UserFilter.
     */
    PagedListWithDetails<UserDetails> list(UserFilter filter);

    /**
     * Saves every entry in the list and returns their details.
     */
    List<UserDetails> save(List<UserDetails> userDetailsList);

}
