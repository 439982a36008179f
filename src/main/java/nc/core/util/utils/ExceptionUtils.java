/*
 * Turns an exception from a failed request into a logged error and a 500 response whose body is a
 * new exception with no stack trace.
 */
package nc.core.util.utils;

import javax.servlet.http.HttpServletRequest;

import nc.core.systemutil.utils.MarkerUtils;
import nc.core.util.exceptions.GeneralException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ExceptionUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionUtils.class);

    private ExceptionUtils() {
    }

    public static ResponseEntity<Exception> handleException(HttpServletRequest request, Exception exception) {
        LOGGER.error(MarkerUtils.ncMarker(), String.format("Request '%s' failed", request.getRequestURI()), exception);
        // A GeneralException is copied with only its message code and message, without the cause;
        // any other exception becomes a plain one carrying just "Internal Server Error", so its
        // own message is not returned.
        Exception body = exception instanceof GeneralException
                ? new GeneralException(((GeneralException) exception).getMsgCode(), exception.getMessage())
                : new Exception(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase());
        // Emptying the trace keeps stack frames out of the response body; the status is 500 for
        // every exception.
        body.setStackTrace(new StackTraceElement[0]);
        return new ResponseEntity<>(body, HttpStatus.INTERNAL_SERVER_ERROR);
    }
}
