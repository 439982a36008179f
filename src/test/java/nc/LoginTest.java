/*
 * Checks form login end to end: the login page, redirects for bad credentials, locked users and
 * expired passwords, session length, the wrong-try counter, and the return to a saved page. Each
 * test creates its own user and logs in through the login helper, which adds a CSRF token. The
 * expired-password test changes a process-wide parameter and clears it again in finally.
 */
package nc;

import nc.core.systemutil.configs.StaticParameters;
import nc.core.user.util.enums.UserAttributeTypeEnum;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

public class LoginTest extends AbstractIdpTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    public void loginPageShowsForm() {
        // Goes through the real HTTP port with TestRestTemplate; the error parameter must not stop
        // the form from rendering.
        String page = restTemplate.getForObject("/login?error=locked", String.class);
        assertTrue(page.contains("<form method=\"post\" action=\"/login\">"));
        assertTrue(page.contains("name=\"username\"") && page.contains("name=\"password\"") && page.contains("name=\"_csrf\""));
    }

    @Test
    public void loginRedirectsSetsSessionTimeoutAndCountsWrongTries() throws Exception {
        String username = newUsername();
        createUser(username, "Secret1!x");

        // Without a CSRF token the form login is refused with 403, even with the right password.
        mvc.perform(post("/login").param("username", username).param("password", "Secret1!x")).andExpect(status().isForbidden());
        login(username, "Wrong1!x").andExpect(redirectedUrl("/login?error=badCredentials"));
        assertEquals("1", attribute(username, UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT));
        // An unknown username gets the same redirect as a wrong password.
        login(newUsername(), "Secret1!x").andExpect(redirectedUrl("/login?error=badCredentials"));

        MvcResult result = login(username, "Secret1!x").andExpect(redirectedUrl("/identity/user")).andReturn();
        // The session timeout is 30 * 60 = 1800 seconds, and a successful login resets the
        // wrong-try count to "0".
        assertEquals(30 * 60, result.getRequest().getSession().getMaxInactiveInterval());
        assertEquals("0", attribute(username, UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT));

        // A fresh session first asks for a page under the allowedUriList set in AbstractIdpTest;
        // the login posted in that same session is expected to return to that page instead of
        // /identity/user.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(get("/allowed/page").session(session)).andExpect(redirectedUrl("http://localhost/login"));
        mvc.perform(post("/login").with(csrf()).session(session).param("username", username).param("password", "Secret1!x"))
                .andExpect(redirectedUrl("http://localhost/allowed/page"));
    }

    @Test
    public void wrongTriesBlockUserUntilActivated() throws Exception {
        String username = newUsername();
        String uuid = createUser(username, "Secret1!x");
        // Six wrong tries, each still answered as bad credentials, are enough to block the user;
        // the block mail shows up in the log as its class name and the username.
        for (int i = 0; i < 6; i++) {
            login(username, "Wrong1!x").andExpect(redirectedUrl("/login?error=badCredentials"));
        }
        assertTrue(output.toString().contains("UserTemporarilyBlockedMailDetails to user '" + username + "'"));

        // Once blocked, even the right password is refused as locked, and /verify reports
        // USER_TEMPORARY_LOCKED.
        login(username, "Secret1!x").andExpect(redirectedUrl("/login?error=locked"));
        postJson("/verify", verifyJson(username, "Secret1!x")).andExpect(jsonPath("$.msgCode").value("USER_TEMPORARY_LOCKED"));

        // Saving the user with resourceStatusEnum ACTIVE lifts the block, so the right password
        // logs in again.
        postJson("/identity/users", "[{\"uuid\":\"" + uuid + "\",\"username\":\"" + username + "\",\"resourceStatusEnum\":\"ACTIVE\"}]");
        login(username, "Secret1!x").andExpect(redirectedUrl("/identity/user"));
    }

    @Test
    public void expiredPasswordIsRefusedUntilChanged() throws Exception {
        String username = newUsername();
        String uuid = createUser(username, "Secret1!x");
        try {
            // A PASSWORD_DAYS_VALID of -1 is expected to make the password count as expired for
            // both /login and /verify.
            mvc.perform(post("/parameter").param("key", "PASSWORD_DAYS_VALID").param("value", "-1"));
            login(username, "Secret1!x").andExpect(redirectedUrl("/login?error=expired"));
            postJson("/verify", verifyJson(username, "Secret1!x")).andExpect(jsonPath("$.msgCode").value("PASSWORD_EXPIRED"));
        } finally {
            // StaticParameters is static for the whole JVM, so without this reset the -1 would
            // leak into other tests; a null value makes getAsInt return null.
            StaticParameters.setParameter("PASSWORD_DAYS_VALID", null);
        }

        // 31L keeps the product in long: 31 * 24 * 60 * 60 * 1000 = 2,678,400,000 ms, above
        // Integer.MAX_VALUE; a change date that long ago is expected to count as expired under the
        // configured validity.
        String changedLongAgo = String.valueOf(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        postJson("/identity/users", "[{\"uuid\":\"" + uuid + "\",\"username\":\"" + username + "\",\"userAttributeList\":"
                + "[{\"type\":\"USER_PASSWORD_CHANGE_DATE\",\"value\":\"" + changedLongAgo + "\"}]}]");
        login(username, "Secret1!x").andExpect(redirectedUrl("/login?error=expired"));

        // An expired password can still be changed through /passwordChange, and the new one logs
        // in.
        postJson("/passwordChange", change(username, "Secret1!x", "Secret2!x"));
        login(username, "Secret2!x").andExpect(redirectedUrl("/identity/user"));
    }

    @Test
    public void principalNeedsLogin() throws Exception {
        String username = newUsername();
        String uuid = createUser(username, "Secret1!x");
        // Without a session /identity/user redirects to the login page.
        mvc.perform(get("/identity/user")).andExpect(redirectedUrl("http://localhost/login"));

        // MockMvc requests hand out MockHttpSession objects, so the cast holds; reusing the
        // session carries the login, and iss_user_uuid is the uuid createUser returned.
        MockHttpSession session = (MockHttpSession) login(username, "Secret1!x").andReturn().getRequest().getSession();
        mvc.perform(get("/identity/user").session(session)).andExpect(jsonPath("$.principal.iss_user_uuid").value(uuid));
    }

    /**
     * csrf() adds a valid token to every login post; the redirect URL shows the outcome.
     */
    private ResultActions login(String username, String password) throws Exception {
        return mvc.perform(post("/login").with(csrf()).param("username", username).param("password", password));
    }
}
