/*
 * Kinds of user attribute; UserAttribute stores these names as text.
 */
package nc.core.user.util.enums;

public enum UserAttributeTypeEnum {
    USER_BLOCKED_UNTIL_TIMESTAMP,
    USER_PASSWORD_WRONG_TRY_COUNT,
    USER_OLD_PASSWORD_LIST,
    USER_PASSWORD_CHANGE_DATE
}
