/*
 * Implements the shared user-service interface as a controller by forwarding each call to the
 * service implementation of the same simple name, which lists, saves and deletes users and changes
 * passwords. resource returns the caller's Principal unchanged, so a client can see who it is
 * authenticated as.
 */
package nc.core.credentialsIdp.impl.controller;

import java.security.Principal;
import java.util.List;
import java.util.UUID;

import nc.core.credentialsIdp.util.domain.UserDetails;
import nc.core.credentialsIdp.util.domain.UserFilter;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.credentialsIdp.util.services.UserService;
import nc.core.systemutil.base.page.PagedListWithDetails;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserController implements UserService {

    /**
     * The full name is needed because the interface implemented here is also called UserService.
     */
    @Autowired
    private nc.core.credentialsIdp.impl.services.UserService userService;

    @Override
    public Principal resource(Principal principal) {
        return principal;
    }

    @Override
    public void setPassword(PasswordChange passwordChange) {
        userService.setUserPassword(passwordChange);
    }

    @Override
    public void deleteUser(UUID userUuid) {
        userService.delete(userUuid);
    }

    @Override
    public PagedListWithDetails<UserDetails> list(UserFilter filter) {
        return userService.list(filter);
    }

    @Override
    public List<UserDetails> save(List<UserDetails> detailsList) {
        return userService.save(detailsList);
    }

}
