/*
 * Catches any exception that escapes a controller and lets ExceptionUtils.handleException build
 * the response from the request and the exception.
 */
package nc.core.credentialsIdp.impl.controller;

import javax.servlet.http.HttpServletRequest;

import nc.core.util.utils.ExceptionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class DefaultExceptionHandler {
    protected Logger logger = LoggerFactory.getLogger(DefaultExceptionHandler.class);

    /**
     * Exception.class matches every exception type that no more specific handler claims.
     */
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public ResponseEntity<Exception> handleAllExceptions(HttpServletRequest req, Exception exception) {
        return ExceptionUtils.handleException(req, exception);
    }
}
