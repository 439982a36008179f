/*
 * Sets up Spring Security for the identity provider: BCrypt password hashing, the counting
 * authentication provider, a user lookup backed by UserDao, and the HTTP rules. Requests to a
 * fixed list of paths plus the configured public ones, the health endpoint and static assets pass
 * without login. Every other request needs a session obtained through the form login at /login. A
 * failed login is redirected back to the login page with an error code chosen by exception type,
 * and a successful one goes through a handler given the session length and redirect settings.
 */
package nc.core.credentialsIdp.impl.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.core.credentialsIdp.impl.dao.UserDao;
import nc.core.credentialsIdp.impl.exceptions.PasswordExpiredException;
import nc.core.credentialsIdp.impl.services.UserService;
import nc.core.systemutil.utils.MarkerUtils;
import nc.core.util.configs.SessionTimeoutAuthenticationSuccessHandler;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.actuate.autoconfigure.security.servlet.EndpointRequest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.authentication.ExceptionMappingAuthenticationFailureHandler;
import org.springframework.security.web.csrf.CookieCsrfTokenRepository;

@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig extends WebSecurityConfigurerAdapter {
    private static final Logger logger = LoggerFactory.getLogger(SecurityConfig.class);

    @Autowired
    private UserDao userDao;
    @Autowired
    private UserService userService;

    /**
     * Defaults to 10 when the property is absent, and is handed unchanged to the success handler.
     */
    @Value("${session.timeout:10}")
    private int sessionLength;

    @Value("${defaultWebUri}")
    private String defaultWebUri;

    @Value("${allowedUriList}")
    private String[] allowedUriList;

    @Value("${publicUriList:[]}")
    private String[] publicUriList;

    @Autowired
    private UserDetailsService userDetailsService;

    @Autowired
    private AuthenticationProvider authenticationProvider;

    /**
     * Optional, so it stays null when no such bean exists; it is passed to the form login as is.
     */
    @Autowired(required = false)
    private AuthenticationDetailsSource authenticationDetailsSource;

    @Bean
    public BCryptPasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public AuthenticationProvider idpAuthenticationProvider() {
        // Wires the autowired user lookup, the BCrypt encoder bean and UserService into the
        // counting provider, so stored passwords are compared as BCrypt hashes.
        return new CustomAuthenticationProvider(userDetailsService, passwordEncoder(), userService);
    }

    @Autowired
    @Override
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {
        // Registers the autowired provider with the authentication manager, so form logins run
        // through it.
        auth.authenticationProvider(authenticationProvider);
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // Keys are class names matched exactly against the thrown exception's class, so a subclass
        // of a listed exception falls through to the default URL.
        Map<String, String> exceptionMap = new HashMap<>();
        exceptionMap.put(BadCredentialsException.class.getCanonicalName(), "/login?error=badCredentials");
        exceptionMap.put(LockedException.class.getCanonicalName(), "/login?error=locked");
        exceptionMap.put(PasswordExpiredException.class.getCanonicalName(), "/login?error=expired");

        ExceptionMappingAuthenticationFailureHandler exceptionMappingAuthenticationFailureHandler = new ExceptionMappingAuthenticationFailureHandler();
        exceptionMappingAuthenticationFailureHandler.setExceptionMappings(exceptionMap);
        exceptionMappingAuthenticationFailureHandler.setDefaultFailureUrl("/login?error=unknown");

        // CSRF tokens are kept in a cookie that scripts can read. They are skipped for every
        // permitted path except /login, so the login form still has to send the token. Matchers
        // are checked in order, so anyRequest().authenticated() must stay last.
        http
                .csrf()
                .ignoringAntMatchers(ArrayUtils.removeElement(getUrlsToAllowAccess(), "/login"))
                .csrfTokenRepository(CookieCsrfTokenRepository.withHttpOnlyFalse())
                .and()
                .authorizeRequests()
                .requestMatchers(EndpointRequest.to("health")).permitAll()
                .antMatchers(getUrlsToAllowAccess()).permitAll()
                .antMatchers("/favicon.ico").permitAll()
                .antMatchers("/images/**").permitAll()
                .antMatchers("/js/**").permitAll()
                .antMatchers("/css/**").permitAll()
                .anyRequest().authenticated()
                .and()
                .formLogin()
                .loginPage("/login")
                .authenticationDetailsSource(authenticationDetailsSource)
                .successHandler(new SessionTimeoutAuthenticationSuccessHandler(sessionLength, defaultWebUri, allowedUriList))
                .failureHandler(exceptionMappingAuthenticationFailureHandler)
        ;
    }

    private String[] getUrlsToAllowAccess() {
        List<String> urlList = new ArrayList<>(Arrays.asList(
                "/login", "/health", "/passwordChange", "/oauth/token", "/parameter", "/identity/users",
                "/identity/password", "/identity/user/{uuid}".replaceAll("\\{.+\\}", "*"), "/verify"));

        // Configured public paths are appended here, so they are exempt both from login and from
        // CSRF checks.
        urlList.addAll(Arrays.asList(publicUriList));

        return urlList.toArray(new String[0]);
    }

    @Bean
    protected UserDetailsService idpUserDetailsService() {
        // A found user becomes the project's User carrying the stored UUID, with all four account
        // flags true and no authorities, so the standard enabled, expired and locked checks always
        // pass.
        return username -> {
            nc.core.credentialsIdp.impl.entity.User user = userDao.findByUsername(username);

            if (user != null) {
                return new User(username, user.getPassword(), user.getUuid().toString(), true, true, true, true, AuthorityUtils.createAuthorityList());
            } else {
                String errorMessage = String.format("User with username '%s' not found", username);

                UsernameNotFoundException ex = new UsernameNotFoundException(errorMessage);

                // The exception is logged before it is thrown. With DaoAuthenticationProvider's
                // default settings the caller then sees a BadCredentialsException, which maps to
                // error=badCredentials, and no wrong-login count is recorded because the extra
                // checks are never reached.
                logger.warn(MarkerUtils.ncMarker(), errorMessage, ex);

                throw ex;
            }
        };
    }

    @Bean
    @Override
    public AuthenticationManager authenticationManagerBean() throws Exception {
        return super.authenticationManagerBean();
    }
}
