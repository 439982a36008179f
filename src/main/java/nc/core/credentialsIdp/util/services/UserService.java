/*
 * Spring MVC mappings for the identity provider's user endpoints; implementations inherit the
 * paths, methods and parameter bindings declared here.
 */
package nc.core.credentialsIdp.util.services;

import java.security.Principal;
import java.util.List;
import java.util.UUID;

import nc.core.credentialsIdp.util.domain.UserDetails;
import nc.core.credentialsIdp.util.domain.UserFilter;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.systemutil.base.page.PagedListWithDetails;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST API of the users kept by the identity provider.
 */
public interface UserService {

    /**
     * Spring passes in the authenticated caller as the request's principal.
     */
    @RequestMapping(value = "/identity/user", method = RequestMethod.GET)
    Principal resource(Principal principal);

    @RequestMapping(value = "/identity/password", method = RequestMethod.POST)
    void setPassword(@RequestBody PasswordChange passwordChange);

    @RequestMapping(value = "/identity/user/{uuid}", method = RequestMethod.DELETE)
    void deleteUser(@PathVariable("uuid") UUID userUuid);

    /**
     * This GET has no body, so paging values and the UUID and username lists arrive as request
     * parameters.
     */
    @RequestMapping(value = "/identity/users", method = RequestMethod.GET)
    PagedListWithDetails<UserDetails> list(UserFilter filter);

    /**
     * Takes and returns a whole list, so one POST saves several users.
     */
    @RequestMapping(value = "/identity/users", method = RequestMethod.POST)
    List<UserDetails> save(@RequestBody List<UserDetails> detailsList);

}
