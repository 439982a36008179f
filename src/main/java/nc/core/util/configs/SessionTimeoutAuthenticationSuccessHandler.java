/*
 * Runs on each successful login, in the request that authenticated. It reads the session-backed
 * request cache, where Spring Security keeps the request that triggered the login, and relies on
 * the parent class for the default redirect and for clearing login error attributes.
 */
package nc.core.util.configs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;

/**
 * Sets the session timeout after a successful login, then redirects to the request saved before the login
 * when its URL starts with one of the allowed URIs, else to the default URI.
 */
public class SessionTimeoutAuthenticationSuccessHandler extends SimpleUrlAuthenticationSuccessHandler {

    private final int sessionMinutes;
    private final String[] allowedUriList;
    private final RequestCache requestCache = new HttpSessionRequestCache();

    public SessionTimeoutAuthenticationSuccessHandler(int sessionMinutes, String defaultWebUri, String[] allowedUriList) {
        super(defaultWebUri);
        this.sessionMinutes = sessionMinutes;
        this.allowedUriList = allowedUriList;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
                                        Authentication authentication) throws IOException, ServletException {
        // Minutes become seconds, e.g. 30 gives 1800; under the Servlet API zero or less means the
        // session never times out, and getSession() creates a session if none exists.
        request.getSession().setMaxInactiveInterval(sessionMinutes * 60);

        SavedRequest savedRequest = requestCache.getRequest(request, response);
        // The prefix match is case-sensitive and runs on the full redirect URL; a null URL or an
        // empty allowed list fails it.
        if (savedRequest != null && StringUtils.startsWithAny(savedRequest.getRedirectUrl(), allowedUriList)) {
            // Removing the saved request keeps it from being replayed after a later login.
            requestCache.removeRequest(request, response);
            clearAuthenticationAttributes(request);
            getRedirectStrategy().sendRedirect(request, response, savedRequest.getRedirectUrl());
        } else {
            super.onAuthenticationSuccess(request, response, authentication);
        }
    }
}
