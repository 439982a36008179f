/*
 * Manages local credential users: it checks before a login whether a user may sign in, counts
 * failed attempts and temporarily blocks a user after too many, validates and changes passwords
 * against strength and history rules, and lists, saves and deletes users. User state such as the
 * wrong-try count, block-until time, last password change and earlier password hashes is kept as
 * string attributes on the User entity. Most limits are read from SystemSettingService, with the
 * class constants as fallbacks. Every public method runs in one transaction that rolls back on any
 * Throwable, so a rule violation thrown part-way undoes the attribute changes made before it.
 */
package nc.core.credentialsIdp.impl.services.impl;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import nc.core.credentialsIdp.impl.dao.UserDao;
import nc.core.credentialsIdp.impl.entity.User;
import nc.core.credentialsIdp.impl.exceptions.PasswordExpiredException;
import nc.core.credentialsIdp.impl.services.UserService;
import nc.core.credentialsIdp.impl.utils.PageUtils;
import nc.core.credentialsIdp.impl.utils.PasswordUtils;
import nc.core.credentialsIdp.impl.utils.UserAttributesUtils;
import nc.core.credentialsIdp.impl.utils.UserUtils;
import nc.core.credentialsIdp.impl.utils.exception.UserServiceExceptionUtils;
import nc.core.credentialsIdp.util.domain.UserAttributeDetails;
import nc.core.credentialsIdp.util.domain.UserDetails;
import nc.core.credentialsIdp.util.domain.UserFilter;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.mailService.util.domain.mail.PasswordChangedMailDetails;
import nc.core.mailService.util.domain.mail.UserTemporarilyBlockedMailDetails;
import nc.core.mailService.util.services.MailService;
import nc.core.systemSettings.util.domain.systemSettings.SystemSettingDetails;
import nc.core.systemSettings.util.domain.systemSettings.SystemSettingFilter;
import nc.core.systemSettings.util.services.SystemSettingService;
import nc.core.systemSettings.util.utils.domain.systemSetting.SystemSettingDetailsUtils;
import nc.core.systemSettings.util.utils.enums.SystemSettingsEnum;
import nc.core.systemutil.base.page.PagedListWithDetails;
import nc.core.systemutil.configs.StaticParameters;
import nc.core.systemutil.enums.FieldTypeEnum;
import nc.core.systemutil.utils.DateUtils;
import nc.core.systemutil.utils.MarkerUtils;
import nc.core.systemutil.utils.TimeUtils;
import nc.core.user.util.enums.UserAttributeTypeEnum;
import nc.core.util.enums.MessageCodes;
import nc.core.util.enums.ResourceStatusEnum;
import nc.core.util.exceptions.GeneralException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Implementation of {@link UserService}
 */
@Service
@Transactional(
        rollbackFor = {Throwable.class})
public class UserServiceImpl implements UserService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserServiceImpl.class);

    /**
     * Default password life time in days, used when the system setting is not set.
     */
    private static final int DEFAULT_PASSWORD_DAYS_VALID = 30;

    /**
     * Default max wrong tries to log in before user is set to temporary blocked state.
     */
    private static final int PASSWORD_MAX_WRONG_TRY = 5;

    /**
     * Default max number of old user passwords saved in entity.
     */
    private static final int MAX_SAVED_OLD_PASSWORDS = 0;
    
    /**
     * Login block time in minutes. Used, when {@link SystemSettingsEnum#LOGIN_BLOCK_TIME_MINUTES}
     * is not set.
     */
    private static final long LOGIN_BLOCK_TIME_MINUTES = 15L;

    // When true, throwIfPasswordNotValid rejects a new password that contains any space-separated
    // part of the user's full name.
    @Value("${password.validation.restrictPersonalInfo:false}")
    protected boolean restrictPersonalInfoInPassword;

    // When true, blockUserIfEqualsMaxLoginCount sends a mail each time it sets a block.
    @Value("${email.sendUserTemporarilyBlockedMail:false}")
    protected boolean sendUserTemporarilyBlockedMail;

    // When true, setUserPassword sends a mail after saving; the batch save method never sends one.
    @Value("${email.sendPasswordChangedMail:false}")
    protected boolean sendPasswordChangedMail;

    @Autowired
    protected UserDao userDao;

    @Autowired
    protected SystemSettingService settingService;

    @Autowired
    protected MailService mailService;

    @Override
    public void checkIfAllowedToLogin(String username) throws AuthenticationException {
        // An unknown username returns without error, and VerificationServiceImpl then fails the
        // password check for it.
        User user = getByUsername(username);
        if (user == null) {
            return;
        }
        // A blocked user gets LockedException even when the password has also expired. The block
        // step runs last and does not throw, so the attempt that triggers a block still goes on to
        // the password check.
        throwIfBlocked(user);
        throwIfPasswordExpired(user);
        blockUserIfEqualsMaxLoginCount(user);
    }

    @Override
    public void increaseWrongLoginTryCount(String username) {
        User user = getByUsername(username);
        if (user != null) {
            String passwordWrongTryCount = user.getAttribute(UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT);
            // A blank or missing attribute counts as 0, and a non-numeric value throws
            // NumberFormatException; for example "2" is stored back as "3".
            Integer currentWrongTryCount = StringUtils.isNotBlank(passwordWrongTryCount) ? Integer.valueOf(passwordWrongTryCount) : 0;
            user.setAttribute(UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT, Integer.toString(++currentWrongTryCount));
            userDao.save(user);
        }
    }

    @Override
    public void resetWrongLoginTryCount(String username) {
        User user = getByUsername(username);
        // Clears the block time as well as the counter; VerificationServiceImpl calls this only
        // after a correct password.
        resetWrongLoginTryCount(user);
        userDao.save(user);
    }

    @Override
    public void delete(UUID userUuid) {
        // An unknown uuid is ignored without error.
        userDao.findById(userUuid).ifPresent(x -> userDao.delete(x));
    }

    @Override
    public void setUserPassword(PasswordChange passwordChange) {
        User user;
        // The uuid takes precedence and the username is used only when no uuid is given; in that
        // case the found uuid is written back into passwordChange.
        if(passwordChange.getUuidInIdp() != null) {
            user = userDao.findById(passwordChange.getUuidInIdp()).orElse(null);
            throwIfNotFound(user, passwordChange.getUuidInIdp());
        } else {
            user = userDao.findByUsername(passwordChange.getUsername());
            throwIfNotFound(user, passwordChange.getUsername());
            passwordChange.setUuidInIdp(user.getUuid());
        }

        // Must run before setPassword: validatePassword compares the old password with the stored
        // hash and archives that current hash into the old-password list.
        validatePassword(user, passwordChange);
        user.setPassword(PasswordUtils.encodePassword(passwordChange.getNewPassword()));
        updatePasswordChangeDate(user);
        userDao.save(user);

        if(sendPasswordChangedMail) {
            // The mail is sent only after the save call, so a validation failure never sends it.
            mailService.send(new PasswordChangedMailDetails(user.getUsername(), null));
        }
    }

    @Override
    public PagedListWithDetails<UserDetails> list(UserFilter filter) {
        Page<User> page = userDao.list(filter);
        return PageUtils.newPagedListWithDetailsFromListFunction(page, UserUtils::toDetailsList);
    }

    @Override
    public List<UserDetails> save(List<UserDetails> detailsList) {
        List<User> entityList = detailsList.stream().map(details -> {
            UUID uuid = details.getUuid();
            User entity;
            // For an unknown uuid, Optional.get throws NoSuchElementException, which rolls back
            // the whole batch.
            if (uuid != null) {
                entity = userDao.findById(uuid).get();
            } else {
                // A new user starts with a null password and default attributes, which merge may
                // then overwrite.
                entity = new User(details.getUsername(), null);
                setDefaultAttributeValues(entity);
            }
            entity = merge(entity, details);

            // The password is optional here; when it is given, it is validated, encoded and
            // date-stamped the same way as in setUserPassword.
            if (details.getPassword() != null) {
                validatePassword(entity, details.getPassword());
                entity.setPassword(PasswordUtils.encodePassword(details.getPassword().getNewPassword()));
                updatePasswordChangeDate(entity);
            }
            return entity;
        }).collect(Collectors.toList());

        // Every entity is saved in one saveAll after all items have been built, so one failing
        // item saves none of them.
        entityList = userDao.saveAll(entityList);
        return UserUtils.toDetailsList(entityList);
    }

    private void resetWrongLoginTryCount(User user) {
        user.setAttribute(UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT, "0");
        user.setAttribute(UserAttributeTypeEnum.USER_BLOCKED_UNTIL_TIMESTAMP, "0");
    }

    private void throwIfNotFound(User user, final Object identifier) {
        if (user == null) {
            throw new GeneralException(MessageCodes.LOCALIDP_UserNotFound, String.format("User with identifier %s not found", identifier));
        }
    }

    private void blockUserIfEqualsMaxLoginCount(User user) {
        // The limit falls back to 5 when the setting is absent.
        SystemSettingDetails systemSetting = settingService.get(SystemSettingsEnum.PASSWORD_MAX_WRONG_TRY, false, false);
        int passwordMaxWrongTry = SystemSettingDetails.getIntValue(systemSetting, PASSWORD_MAX_WRONG_TRY);

        String passwordWrongTryCount = user.getAttribute(UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT);
        int tryCount = StringUtils.isNotBlank(passwordWrongTryCount) ? Integer.parseInt(passwordWrongTryCount) : 0;
        // With a limit of 5, a stored count of 5 sets a block, while 4 does not.
        if (tryCount >= passwordMaxWrongTry) {
            user.setAttribute(UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT, "0");
            // The block end is stored as epoch milliseconds. The count is reset to 0 so counting
            // starts over once the block ends.
            user.setAttribute(UserAttributeTypeEnum.USER_BLOCKED_UNTIL_TIMESTAMP, getUserBlockTimestamp());
            userDao.save(user);
            if(sendUserTemporarilyBlockedMail) {
                mailService.send(new UserTemporarilyBlockedMailDetails(user.getUsername(), null));
            }
        }
    }

    /**
     * Adds the password to the list of old passwords; if the list then holds more than max number
     * of saved old passwords (see {@link SystemSettingsEnum#MAX_SAVED_OLD_PASSWORDS}), the oldest
     * (the first) password is removed from the list.
     * @param user user
     * @param password password to add to the old password list
     */
    private void addOldPasswordsToList(User user, String password) {
        // With the default of 0, the password just added is removed again at once, so no history
        // is kept. With 3, the list [a,b,c] plus d becomes [b,c,d].
        SystemSettingDetails systemSetting = settingService.get(SystemSettingsEnum.MAX_SAVED_OLD_PASSWORDS, false, false);
        int maxSavedOldPasswords = SystemSettingDetails.getIntValue(systemSetting, MAX_SAVED_OLD_PASSWORDS);

        String oldPasswordList = user.getAttribute(UserAttributeTypeEnum.USER_OLD_PASSWORD_LIST);
        List<String> passwords = UserAttributesUtils.getUserPasswordListFromString(oldPasswordList);

        passwords.add(password);
        // Only one entry is removed per call.
        if(passwords.size() > maxSavedOldPasswords) {
            passwords.remove(0);
        }
        String value = UserAttributesUtils.getUserPasswordStringFromList(passwords);

        user.setAttribute(UserAttributeTypeEnum.USER_OLD_PASSWORD_LIST, value);
    }

    private void setDefaultAttributeValues(User user) {
        user.setAttribute(UserAttributeTypeEnum.USER_OLD_PASSWORD_LIST, "");
        user.setAttribute(UserAttributeTypeEnum.USER_PASSWORD_WRONG_TRY_COUNT, "0");
        // Stamping the creation time starts the expiry clock that throwIfPasswordExpired checks.
        user.setAttribute(UserAttributeTypeEnum.USER_PASSWORD_CHANGE_DATE, String.valueOf(DateUtils.nowTimeStamp().getTime()));
        user.setAttribute(UserAttributeTypeEnum.USER_BLOCKED_UNTIL_TIMESTAMP, "0");
    }

    private User getByUsername(String username) {
        return userDao.findByUsername(username);
    }

    private void updatePasswordChangeDate(User user) {
        // Stored as epoch milliseconds, which throwIfPasswordExpired parses back into a Timestamp.
        user.setAttribute(UserAttributeTypeEnum.USER_PASSWORD_CHANGE_DATE, String.valueOf(DateUtils.nowTimeStamp().getTime()));
    }

    private String getUserBlockTimestamp() {
        SystemSettingDetails loginBlockTimeMinutes = settingService.get(SystemSettingsEnum.LOGIN_BLOCK_TIME_MINUTES, false, false);
        if (loginBlockTimeMinutes != null && loginBlockTimeMinutes.getValue() != null) {
            // Minutes are converted to milliseconds: a setting of "10" gives now plus 600000 ms. A
            // non-numeric value throws NumberFormatException.
            return Long.toString(TimeUtils.getTimestampAfterNow(Long.parseLong(loginBlockTimeMinutes.getValue()) * 60 * 1000).getTime());
        }
        return Long.toString(TimeUtils.getTimestampAfterNow(LOGIN_BLOCK_TIME_MINUTES * 60 * 1000).getTime());
    }

    private void throwIfBlocked(User user) {
        if (user.isBlocked()) {
            throw new LockedException(String.format("User with username %s is blocked", user.getUsername()));
        }
    }

    private void throwIfPasswordExpired(User user) throws PasswordExpiredException {
        String lastPassChangeAttributeValue = user.getAttribute(UserAttributeTypeEnum.USER_PASSWORD_CHANGE_DATE);
        // A user without a change-date attribute never expires.
        if(lastPassChangeAttributeValue != null) {
            int days = getPasswordDaysValid();
            Timestamp lastPassChange = new Timestamp(Long.valueOf(lastPassChangeAttributeValue));
            Date expireDate = DateUtils.addDays(lastPassChange, days);
            Timestamp nowTime = DateUtils.nowTimeStamp();
            // The check is strictly after: with a change on day 0 and 30 valid days, the password
            // still passes at the exact expiry instant.
            if (nowTime.after(expireDate)) {
                throw new PasswordExpiredException(String.format("Password for user '%s' is expired", user.getUuid()));
            }
        }
    }

    private Integer getPasswordDaysValid() {
        SystemSettingDetails systemSetting = settingService.get(SystemSettingsEnum.PASSWORD_DAYS_VALID, false, false);
        int validDays = SystemSettingDetails.getIntValue(systemSetting, DEFAULT_PASSWORD_DAYS_VALID);

        try {
            // A non-null StaticParameters value overrides the system setting. A parse failure is
            // logged and keeps the value already read from the setting, or 30.
            Integer validDaysValue = StaticParameters.getAsInt(SystemSettingsEnum.PASSWORD_DAYS_VALID.toString());
            if (validDaysValue != null) {
                validDays = validDaysValue;
            }
        } catch(NumberFormatException ex) {
            LOGGER.error(MarkerUtils.ncMarker(),
                    "Failed to get PASSWORD_DAYS_VALID setting from StaticParameters component. Using default value.",
                    ex);
        }

        return validDays;
    }

    private User merge(User savedEntity, UserDetails newDetails) {
        List<UserAttributeDetails> userAttributeList = newDetails.getUserAttributeList();

        // Attributes are applied first, so the username and the ACTIVE reset below win over any
        // counter or block attributes supplied in the details.
        if (!CollectionUtils.isEmpty(userAttributeList)) {
            userAttributeList.forEach(attribute -> savedEntity.setAttribute(attribute.getType(), attribute.getValue()));
        }

        savedEntity.setUsername(newDetails.getUsername());
        // Saving a user as ACTIVE clears both the wrong-try count and the block time.
        if(newDetails.getResourceStatusEnum() == ResourceStatusEnum.ACTIVE) {
            resetWrongLoginTryCount(savedEntity);
        }
        return savedEntity;
    }

    private void validatePassword(User user, PasswordChange passwordChange) {
        throwIfPasswordNotValid(passwordChange);

        // The old password must match the stored hash unless either the skip flag or the optional
        // flag is set.
        if (!passwordChange.isSkipCheckOldPassword() && !passwordChange.isOldPasswordOptional() &&
                !PasswordUtils.equals(user.getPassword(), passwordChange.getOldPassword())) {
            throw new GeneralException(MessageCodes.LOCALIDP_OldPassDoesNotMatch, "Old password is not correct");
        }

        // The skip flag turns off both the current-password check and the history check.
        if (!passwordChange.isSkipCheckOldPassword()) {
            UserServiceExceptionUtils.throwIfNewPasswordMatchesCurrent(user, passwordChange);

            SystemSettingDetails systemSetting = settingService.get(SystemSettingsEnum.MAX_SAVED_OLD_PASSWORDS, false, false);

            String oldPasswords = user.getAttribute(UserAttributeTypeEnum.USER_OLD_PASSWORD_LIST);
            // History is compared only when the setting exists, is numeric and is above 0, and
            // there are stored hashes.
            if (oldPasswords != null && !oldPasswords.isEmpty() && systemSetting != null
                    && systemSetting.getFieldType() == FieldTypeEnum.NUMERIC
                    && systemSetting.getIntValue() > 0) {
                List<String> oldPasswordList = UserAttributesUtils.getUserPasswordListFromString(oldPasswords);
                UserServiceExceptionUtils.throwIfNewPasswordMatchesOldPasswords(passwordChange, oldPasswordList);
            }
        }
        // Runs even when the checks are skipped, pushing the current hash into the history before
        // the caller overwrites it.
        addOldPasswordsToList(user, user.getPassword());
    }

    // Throws on the first rule broken, in this order: null inputs, length, uppercase, digits,
    // special symbols, then personal info. With minimums of 8/1/1/1, "Passw0rd" passes length,
    // uppercase and digits but fails on 0 special symbols.
    protected void throwIfPasswordNotValid(PasswordChange password) {
        if (!password.isSkipCheckOldPassword() && !password.isOldPasswordOptional() && password.getOldPassword() == null) {
            throw new GeneralException(MessageCodes.PASS_OldPasswordIsNull, "Old password is null");
        }
        if (password.getNewPassword() == null) {
            throw new GeneralException(MessageCodes.PASS_NewPasswordIsNull, "New password is null");
        }

        // A missing setting reads as 0, which means that rule has no minimum.
        Map<SystemSettingsEnum, Integer> settingByNameMap = getSettingsIntValues(Arrays.asList(SystemSettingsEnum.PASSWORD_MIN_UPPERCASE,
                SystemSettingsEnum.PASSWORD_MIN_DIGITS, SystemSettingsEnum.PASSWORD_MIN_LENGTH, SystemSettingsEnum.PASSWORD_MIN_SPECIAL_SYMBOLS));

        int minimalUppercaseCount = settingByNameMap.get(SystemSettingsEnum.PASSWORD_MIN_UPPERCASE);
        int minimalDigitCount = settingByNameMap.get(SystemSettingsEnum.PASSWORD_MIN_DIGITS);
        int minimalLength = settingByNameMap.get(SystemSettingsEnum.PASSWORD_MIN_LENGTH);
        int minimalSpecialSymbolCount = settingByNameMap.get(SystemSettingsEnum.PASSWORD_MIN_SPECIAL_SYMBOLS);

        String passwordToCheck = password.getNewPassword();

        int length = passwordToCheck.length();
        int uppercaseCount = countUppercase(passwordToCheck);
        int digitsCount = countDigits(passwordToCheck);
        int specialCount = countSpecialSymbols(passwordToCheck);

        if (length < minimalLength) {
            throw new GeneralException(MessageCodes.PASS_PasswordTooShort, "Password too short");
        }

        if (uppercaseCount < minimalUppercaseCount) {
            throw new GeneralException(MessageCodes.PASS_NotEnoughUppercase, "Password contains not enough uppercase letters");
        }

        if (digitsCount < minimalDigitCount) {
            throw new GeneralException(MessageCodes.PASS_NotEnoughDigits, "Password contains not enough digits");
        }

        if (specialCount < minimalSpecialSymbolCount) {
            throw new GeneralException(MessageCodes.PASS_NotEnoughSpecialChars, "Password contains not enough special symbols");
        }

        if(restrictPersonalInfoInPassword) {
            // With the full name "Ann Lee", "myLEE2024!" is rejected because the comparison
            // ignores case.
            nc.core.user.util.domain.user.UserDetails user = password.getUser();
            String[] fullNameArray = user.getFullName().split(" ");

            for(String val : fullNameArray) {
                // empty parts come from repeated or surrounding spaces and match every password
                if(!val.isEmpty() && passwordToCheck.toLowerCase().contains(val.toLowerCase())) {
                    throw new GeneralException(MessageCodes.PASS_MustNotContainPersonalInfo, "Password contains personal info");
                }
            }
        }
    }

    private Map<SystemSettingsEnum, Integer> getSettingsIntValues(List<SystemSettingsEnum> settingsEnumList) {
        SystemSettingFilter filter = SystemSettingDetailsUtils.newSystemSettingFilter(settingsEnumList);

        List<SystemSettingDetails> list = settingService.list(filter).getSystemSettingDetailsList();

        // A settings enum that appears twice in the result makes toMap throw
        // IllegalStateException.
        Map<SystemSettingsEnum, Integer> settingByNameMap = list.stream()
                .collect(Collectors.toMap(SystemSettingDetails::getSettingsEnum, SystemSettingDetails::getIntValue));

        // Gives each requested setting without a stored value a 0, so the callers' unboxing gets a
        // number for it.
        settingsEnumList.stream().filter(x -> !settingByNameMap.containsKey(x)).forEach(x -> settingByNameMap.put(x, 0));
        return settingByNameMap;
    }

    private static int countUppercase(String s) {
        int count = 0;
        for (int idx = 0; idx < s.length(); ++idx) {
            // Character.isUpperCase also counts non-ASCII capital letters.
            if (Character.isUpperCase(s.charAt(idx))) {
                ++count;
            }
        }
        return count;
    }

    private static int countDigits(String s) {
        int count = 0;
        for (int idx = 0; idx < s.length(); ++idx) {
            // Character.isDigit counts any Unicode decimal digit, not only 0 to 9.
            if (Character.isDigit(s.charAt(idx))) {
                ++count;
            }
        }
        return count;
    }

    private static int countSpecialSymbols(String s) {
        // These are the 32 printable ASCII punctuation characters; spaces, letters and non-ASCII
        // symbols do not count.
        String specialSymbols = "!\"#$%&\'()*+,-./:;<=>?@[\\]^_`{|}~";
        int count = 0;
        for (int idx = 0; idx < s.length(); ++idx) {
            // Each char is tested on its own, so a character outside the BMP is seen as two
            // surrogate halves, and neither matches.
            if (specialSymbols.contains(s.substring(idx, idx + 1))) {
                ++count;
            }
        }
        return count;
    }
}
