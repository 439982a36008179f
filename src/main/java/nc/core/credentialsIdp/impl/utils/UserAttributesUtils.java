/*
 * Finds user attributes by type and keeps a password history as one string in which each entry is
 * followed by a semicolon. Helpers turn that string into a list and back, and compute a password
 * expiry as epoch milliseconds.
 */
package nc.core.credentialsIdp.impl.utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.core.credentialsIdp.impl.entity.UserAttribute;
import nc.core.systemutil.utils.TimeUtils;
import nc.core.user.util.enums.UserAttributeTypeEnum;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class UserAttributesUtils {

    private static final String separator = ";";

    /**
     * Returns null for a null or empty list and when no attribute has the type; if several match,
     * findAny may return any of them.
     */
    public static UserAttribute findUserAttributeByType(final List<UserAttribute> userAttributeList, final UserAttributeTypeEnum userAttributeType) {
        if (CollectionUtils.isEmpty(userAttributeList)) {
            return null;
        }
        return userAttributeList.stream().filter(userAttribute -> userAttribute.getType().equals(userAttributeType)).findAny().orElse(null);
    }

    /**
     * Appends the entry plus the separator: "a;b;" with "c" becomes "a;b;c;", and a null history
     * starts from empty.
     */
    public static String getUserOldPasswordsStringList(final String oldValue, final String oldPassword) {
        return (oldValue != null ? oldValue : "") + oldPassword + separator;
    }

    public static String getNewPasswordExpirationValue(final int passwordValidDays) {
        return Long.toString(getNewPasswordExpirationTimestamp(passwordValidDays).getTime());
    }

    public static Timestamp getNewPasswordExpirationTimestamp(final int passwordValidDays) {
        // The 24L makes the product long so that large day counts do not overflow int: 90 days is
        // 7,776,000,000 ms, above the int maximum.
        return TimeUtils.getTimestampAfterNow(passwordValidDays * 24L * 60 * 60 * 1000);
    }

    public static List<String> getUserPasswordListFromString(final String value) {
        // split drops the trailing empty piece, so "a;b;" yields [a, b], and a blank value gives
        // an empty list. The ArrayList copy makes the result growable, unlike the list from
        // Arrays.asList.
        return StringUtils.isNotBlank(value) ? new ArrayList<>(Arrays.asList(value.split(separator))) : new ArrayList<>();
    }

    public static String getUserPasswordStringFromList(final List<String> passwords) {
        String value = "";
        for (String password: passwords) {
            value += password + separator;
        }
        return value;
    }

}
