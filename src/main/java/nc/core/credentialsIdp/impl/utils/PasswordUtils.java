/*
 * Hashes and checks passwords with BCrypt. Encoding the same password twice gives different
 * strings, so checks go through matches.
 */
package nc.core.credentialsIdp.impl.utils;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class PasswordUtils {

    public static String encodePassword(final String password) {
        final BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();
        return bCryptPasswordEncoder.encode(password);
    }

    /**
     * Takes the encoded value first and the raw one second, the reverse of matches.
     */
    public static boolean equals(final String encodedPassword, final String rawPassword) {
        final BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();
        return bCryptPasswordEncoder.matches(rawPassword, encodedPassword);
    }

}
