/*
 * Carried by GeneralException; the prefixes group the codes: GEN for paging input, LOCALIDP for
 * stored-user checks and PASS for password rules.
 */
package nc.core.util.enums;

public enum MessageCodes {
    GEN_PagingInvalid,
    GEN_PageNumInvalid,
    GEN_PageSizeInvalid,
    LOCALIDP_UserNotFound,
    LOCALIDP_OldPassDoesNotMatch,
    LOCALIDP_NewPassMatchesCurrent,
    LOCALIDP_NewPassMatchesOld,
    PASS_OldPasswordIsNull,
    PASS_NewPasswordIsNull,
    PASS_PasswordTooShort,
    PASS_NotEnoughUppercase,
    PASS_NotEnoughDigits,
    PASS_NotEnoughSpecialChars,
    PASS_MustNotContainPersonalInfo
}
