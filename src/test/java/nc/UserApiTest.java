/*
 * Exercises the user API over MockMvc: health, saving and merging users, paged listing, deleting,
 * /verify, password changes and the password rules with their message codes. Each test makes its
 * own users with fresh names, so counts and filters look only at those users; JdbcTemplate checks
 * rows after the user is gone.
 */
package nc;

import java.util.Arrays;

import nc.core.credentialsIdp.impl.utils.PasswordUtils;
import nc.core.user.util.enums.UserAttributeTypeEnum;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

public class UserApiTest extends AbstractIdpTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    public void healthAnswersUpWithoutLogin() throws Exception {
        // The health check answers without a session or credentials.
        mvc.perform(get("/health")).andExpect(status().isOk()).andExpect(jsonPath("$.status").value("UP"));
    }

    @Test
    public void saveCreatesUsersWithDefaultsAndUpdateMergesAttributes() throws Exception {
        String username = newUsername();
        String uuid = createUser(username, "Secret1!x");

        // The stored password is a bcrypt hash with prefix $2a$, and PasswordUtils.equals matches
        // it against the plain text.
        String password = userDao.findByUsername(username).getPassword();
        assertTrue(password.startsWith("$2a$") && PasswordUtils.equals(password, "Secret1!x"));
        // A new user gets defaults: wrong-try count "0", blocked-until "0" and a positive change
        // timestamp.
        assertEquals("0", attribute(username, UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT));
        assertEquals("0", attribute(username, UserAttributeTypeEnum.USER_BLOCKED_UNTIL_TIMESTAMP));
        assertTrue(Long.parseLong(attribute(username, UserAttributeTypeEnum.USER_PASSWORD_CHANGE_DATE)) > 0);

        // Sending one attribute gives back four, so it is merged into the stored ones rather than
        // replacing them, and its value 3 replaces the old count.
        postJson("/identity/users", "[{\"uuid\":\"" + uuid + "\",\"username\":\"" + username + "\",\"userAttributeList\":["
                + "{\"type\":\"USER_PASSWORD_WRONG_TRY_COUNT\",\"value\":\"3\"}]}]")
                .andExpect(status().isOk()).andExpect(jsonPath("$[0].userAttributeList", hasSize(4)));
        assertEquals("3", attribute(username, UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT));
    }

    @Test
    public void listPagesFilteredUsersInUuidOrder() throws Exception {
        String[] names = {newUsername(), newUsername(), newUsername()};
        // Filtering by the three names limits the list to exactly these users; pageSize 2 splits
        // them over two pages.
        String[] uuids = {createUser(names[0], "Secret1!x"), createUser(names[1], "Secret1!x"), createUser(names[2], "Secret1!x")};
        String byName = "/identity/users?pageSize=2&userNameList=" + String.join(",", names);
        // Sorting the uuid strings gives the order the list is expected to return.
        Arrays.sort(uuids);

        // Pages count from 1: page 1 holds the first two of three, and totalCount counts all
        // matches, not just the page.
        mvc.perform(get(byName + "&page=1")).andExpect(status().isOk())
                .andExpect(jsonPath("$.pageSize").value(2)).andExpect(jsonPath("$.totalCount").value(3))
                .andExpect(jsonPath("$.detailsList[0].uuid").value(uuids[0]))
                .andExpect(jsonPath("$.detailsList[1].uuid").value(uuids[1]));
        // Page 2 holds the one remaining user.
        mvc.perform(get(byName + "&page=2")).andExpect(jsonPath("$.detailsList[0].uuid").value(uuids[2]));
        // Filtering by one uuid finds just that user.
        mvc.perform(get("/identity/users?page=1&pageSize=10&uuidList=" + uuids[1]))
                .andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.detailsList[0].uuid").value(uuids[1]));

        // Page 0 and a missing page both fail with 500 and GEN_PageNumInvalid.
        mvc.perform(get(byName + "&page=0")).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.msgCode").value("GEN_PageNumInvalid"));
        mvc.perform(get(byName)).andExpect(jsonPath("$.msgCode").value("GEN_PageNumInvalid"));
    }

    @Test
    public void deleteRemovesUserAndAttributes() throws Exception {
        String username = newUsername();
        String uuid = createUser(username, "Secret1!x");
        // Taking the count after the user is made lets the next delete be checked as changing
        // nothing.
        long users = userDao.count();

        // Deleting this uuid is expected to answer 200 and leave the user count unchanged.
        mvc.perform(delete("/identity/user/00000000-0000-0000-0000-000000000000")).andExpect(status().isOk());
        assertEquals(users, userDao.count());

        // Deleting the user also removes its attribute rows; the uuid is bound as text and cast
        // for the comparison.
        mvc.perform(delete("/identity/user/" + uuid)).andExpect(status().isOk());
        assertNull(userDao.findByUsername(username));
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "select count(*) from user_attribute where user_uuid = cast(? as uuid)", Integer.class, uuid));
    }

    @Test
    public void verifyAnswersAndCountsWrongTries() throws Exception {
        String username = newUsername();
        String uuid = createUser(username, "Secret1!x");

        // /verify answers a bare true or false; a wrong password raises the count to 1 and a right
        // one resets it to 0.
        postJson("/verify", verifyJson(username, "Wrong1!x")).andExpect(content().string("false"));
        assertEquals("1", attribute(username, UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT));
        postJson("/verify", verifyJson(username, "Secret1!x")).andExpect(content().string("true"));
        assertEquals("0", attribute(username, UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT));

        // The stored count is overwritten with the value sent; a wrong try afterwards must still
        // store 1.
        postJson("/identity/users", "[{\"uuid\":\"" + uuid + "\",\"username\":\"" + username + "\",\"userAttributeList\":"
                + "[{\"type\":\"USER_PASSWORD_WRONG_TRY_COUNT\",\"value\":\"\"}]}]");
        postJson("/verify", verifyJson(username, "Wrong1!x")).andExpect(content().string("false"));
        assertEquals("1", attribute(username, UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT));
        // An unknown username gives false.
        postJson("/verify", verifyJson(newUsername(), "Secret1!x")).andExpect(content().string("false"));
    }

    @Test
    public void passwordChangeStoresNewPasswordAndSendsMail() throws Exception {
        String username = newUsername();
        createUser(username, "Secret1!x");

        // The two endpoints are chained: /passwordChange answers type success, /identity/password
        // a plain 200, and the second must use the password the first set.
        postJson("/passwordChange", change(username, "Secret1!x", "Secret2!x"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.type").value("success"));
        postJson("/identity/password", change(username, "Secret2!x", "Secret3!x")).andExpect(status().isOk());

        postJson("/verify", verifyJson(username, "Secret3!x")).andExpect(content().string("true"));
        // The change mail shows up in the log as its class name and the username.
        assertTrue(output.toString().contains("PasswordChangedMailDetails to user '" + username + "'"));
    }

    @Test
    public void passwordRulesAnswerTheirMessageCodes() throws Exception {
        String username = newUsername();
        createUser(username, "Secret1!x");
        // Each case breaks one rule: Sec2!x is only 6 characters, secret2!x has no capital,
        // Secrets!x no digit, Secret22x no special character, then a wrong old password, an
        // unchanged one and an unknown user. Every case fails, so the password stays Secret1!x
        // throughout.
        String[][] cases = {
                {"{\"username\":\"" + username + "\",\"newPassword\":\"Secret2!x\"}", "PASS_OldPasswordIsNull"},
                {"{\"username\":\"" + username + "\",\"oldPassword\":\"Secret1!x\"}", "PASS_NewPasswordIsNull"},
                {change(username, "Secret1!x", "Sec2!x"), "PASS_PasswordTooShort"},
                {change(username, "Secret1!x", "secret2!x"), "PASS_NotEnoughUppercase"},
                {change(username, "Secret1!x", "Secrets!x"), "PASS_NotEnoughDigits"},
                {change(username, "Secret1!x", "Secret22x"), "PASS_NotEnoughSpecialChars"},
                {change(username, "Wrong1!xx", "Secret2!x"), "LOCALIDP_OldPassDoesNotMatch"},
                {change(username, "Secret1!x", "Secret1!x"), "LOCALIDP_NewPassMatchesCurrent"},
                {change(newUsername(), "Secret1!x", "Secret2!x"), "LOCALIDP_UserNotFound"}};
        for (String[] rule : cases) {
            // /passwordChange reports a failure as 500 with type error and the code in message.
            postJson("/passwordChange", rule[0]).andExpect(status().isInternalServerError())
                    .andExpect(jsonPath("$.type").value("error")).andExpect(jsonPath("$.message").value(rule[1]));
        }

        // /identity/password reports the same rule as msgCode with an empty stackTrace, the shape
        // of the body ExceptionUtils.handleException builds; creating a user with a short password
        // fails the same way.
        postJson("/identity/password", change(username, "Secret1!x", "secret2!x"))
                .andExpect(status().isInternalServerError()).andExpect(jsonPath("$.msgCode").value("PASS_NotEnoughUppercase"))
                .andExpect(jsonPath("$.stackTrace").isEmpty());
        postJson("/identity/users", "[{\"username\":\"" + newUsername() + "\",\"password\":{\"newPassword\":\"short\",\"skipCheckOldPassword\":true}}]")
                .andExpect(status().isInternalServerError()).andExpect(jsonPath("$.msgCode").value("PASS_PasswordTooShort"));
    }

    @Test
    public void keptOldPasswordsCannotBeReusedUntilTheyDropOut() throws Exception {
        String username = newUsername();
        createUser(username, "Secret1!x");
        // next runs 2 to 5, changing Secret1!x to Secret2!x up to Secret4!x to Secret5!x, four
        // changes in all.
        for (int next = 2; next <= 5; next++) {
            postJson("/passwordChange", change(username, "Secret" + (next - 1) + "!x", "Secret" + next + "!x"))
                    .andExpect(jsonPath("$.type").value("success"));
        }

        // Secret2!x is still among the kept old passwords and is refused, while Secret1!x, the
        // oldest, has dropped out and is accepted.
        postJson("/passwordChange", change(username, "Secret5!x", "Secret2!x"))
                .andExpect(jsonPath("$.message").value("LOCALIDP_NewPassMatchesOld"));
        postJson("/passwordChange", change(username, "Secret5!x", "Secret1!x")).andExpect(jsonPath("$.type").value("success"));
    }
}
