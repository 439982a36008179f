/*
 * Base for the integration tests: it starts the application on a random port with allowedUriList
 * set, drives it through MockMvc, and gives helpers that create users over the HTTP API, build
 * request JSON and read stored user attributes. Nothing here rolls back what a test writes, so
 * users stay in the database and each test makes fresh usernames.
 */
package nc;

import com.jayway.jsonpath.JsonPath;

import nc.core.credentialsIdp.impl.dao.UserDao;
import nc.core.user.util.enums.UserAttributeTypeEnum;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.support.TransactionTemplate;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The whole service against PostgreSQL; users are made through its own POST /identity/users.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "allowedUriList=http://localhost/allowed")
@AutoConfigureMockMvc
public abstract class AbstractIdpTest {

    /**
     * Captures console output during each test, so tests can look for the lines MailServiceStub
     * logs.
     */
    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected UserDao userDao;
    @Autowired
    private TransactionTemplate transactionTemplate;

    /**
     * The System.nanoTime suffix makes successive names differ in practice, within and across
     * tests.
     */
    protected static String newUsername() {
        return "user" + System.nanoTime();
    }

    /**
     * Posts the body as application/json without a CSRF token; the tests that use it expect these
     * API endpoints to answer without one.
     */
    protected ResultActions postJson(String url, String json) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * @return the new user's uuid.
     */
    protected String createUser(String username, String password) throws Exception {
        // Sends a one-element list with skipCheckOldPassword set to true, expects 200 and reads
        // the uuid of the first saved user.
        String json = postJson("/identity/users", "[{\"username\":\"" + username + "\",\"password\":{\"newPassword\":\""
                + password + "\",\"skipCheckOldPassword\":true}}]").andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return JsonPath.read(json, "$[0].uuid");
    }

    protected String attribute(String username, UserAttributeTypeEnum type) {
        // The lookup and the attribute read run in one transaction from transactionTemplate; the
        // value comes back as the stored string, such as "0".
        return transactionTemplate.execute(transaction -> userDao.findByUsername(username).getAttribute(type));
    }

    /**
     * Values are pasted into the JSON unescaped, here and in verifyJson, so they must not contain
     * quotes or backslashes.
     */
    protected static String change(String username, String oldPassword, String newPassword) {
        return "{\"username\":\"" + username + "\",\"oldPassword\":\"" + oldPassword + "\",\"newPassword\":\"" + newPassword + "\"}";
    }

    protected static String verifyJson(String username, String password) {
        return "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}";
    }
}
