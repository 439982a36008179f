/*
 * Serves the login page and a password-change endpoint. Password changes are handed to UserService
 * and reported as a ResponseMessage: success with HTTP 200, or an error code with HTTP 500. Both
 * paths are in SecurityConfig's list of URLs open without login.
 */
package nc.core.credentialsIdp.impl.controller;

import nc.core.credentialsIdp.impl.services.UserService;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.systemutil.base.response.ResponseMessage;
import nc.core.systemutil.utils.MarkerUtils;
import nc.core.util.exceptions.GeneralException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
public class IDPController {
    private static final Logger LOGGER = LoggerFactory.getLogger(IDPController.class);

    @Autowired
    private UserService userService;

    @RequestMapping(value = "/passwordChange", method = RequestMethod.POST)
    public ResponseEntity passwordChange(@RequestBody PasswordChange passwordChange) {
        // The success response is built first and is replaced only if the change throws.
        ResponseEntity response = new ResponseEntity(new ResponseMessage(ResponseMessage.Type.success, null, null, null, null), HttpStatus.OK);
        try {
            userService.setUserPassword(passwordChange);
        } catch (Exception e) {
            LOGGER.error(MarkerUtils.ncMarker(), String.format("Failed to change password for user '%s'", passwordChange.getUsername()), e);

            // A GeneralException contributes the name of its message code, and any other exception
            // gives "unknown". The client sees only this code, while the full exception goes to
            // the log above.
            String message = e instanceof GeneralException ? ((GeneralException) e).getMsgCode().name() : "unknown";
            response = new ResponseEntity(new ResponseMessage(ResponseMessage.Type.error, message, null, null, null), HttpStatus.INTERNAL_SERVER_ERROR);
        }

        return response;
    }

    @RequestMapping(value = "/login", method = RequestMethod.GET)
    public ModelAndView login() {
        // Forwards inside the server to the static login.html, so the browser keeps the /login
        // address that the form login is configured with.
        return new ModelAndView("forward:/login.html");
    }

}
