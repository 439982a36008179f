/*
 * Checks that, with restrictPersonalInfo on, a new password may not contain part of the user's
 * full name; the extra property gives this class its own Spring context.
 */
package nc;

import org.junit.Test;
import org.springframework.test.context.TestPropertySource;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@TestPropertySource(properties = "password.validation.restrictPersonalInfo=true")
public class PersonalInfoTest extends AbstractIdpTest {

    @Test
    public void passwordMustNotContainPartOfFullName() throws Exception {
        String username = newUsername();
        postJson("/identity/users", "[{\"username\":\"" + username + "\",\"password\":{\"newPassword\":\"Secret1!x\","
                + "\"skipCheckOldPassword\":true,\"user\":{\"fullName\":\"John Smith\"}}}]");

        // The name is sent with extra spaces and Smith12!x is still refused; Secret2!x then
        // succeeds only because the first change was refused, as changeWithFullName always sends
        // Secret1!x as the old password.
        postJson("/passwordChange", changeWithFullName(username, "Smith12!x", " John  Smith"))
                .andExpect(jsonPath("$.message").value("PASS_MustNotContainPersonalInfo"));
        postJson("/passwordChange", changeWithFullName(username, "Secret2!x", " John  Smith")).andExpect(jsonPath("$.type").value("success"));
    }

    /**
     * Builds a change request carrying the full name; values go in unescaped.
     */
    private static String changeWithFullName(String username, String newPassword, String fullName) {
        return "{\"username\":\"" + username + "\",\"oldPassword\":\"Secret1!x\",\"newPassword\":\"" + newPassword
                + "\",\"user\":{\"fullName\":\"" + fullName + "\"}}";
    }
}
