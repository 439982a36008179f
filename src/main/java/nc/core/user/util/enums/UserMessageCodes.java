/*
 * Message codes for a temporarily locked user and an expired password.
 */
package nc.core.user.util.enums;

public enum UserMessageCodes {
    USER_TEMPORARY_LOCKED,
    PASSWORD_EXPIRED
}
