/*
 * Maps User and UserAttribute entities to UserDetails and UserAttributeDetails, nesting each
 * user's attributes through the same per-entity mapping. The list methods pass each list to
 * ResourceDetailsUtils.newDetailsList with the toDetails overload that matches the list's element
 * type.
 */
package nc.core.credentialsIdp.impl.utils;

import java.util.List;
import java.util.UUID;

import nc.core.credentialsIdp.impl.entity.User;
import nc.core.credentialsIdp.impl.entity.UserAttribute;
import nc.core.credentialsIdp.util.domain.UserAttributeDetails;
import nc.core.credentialsIdp.util.domain.UserDetails;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.user.util.enums.UserAttributeTypeEnum;
import nc.core.util.utils.resource.ResourceDetailsUtils;

public class UserUtils {

    /**
     * Returns null for a null entity; otherwise copies the id, type and value.
     */
    public static UserAttributeDetails toDetails(final UserAttribute entity) {
        if (entity == null) {
            return null;
        }
        return newDetails(entity.getId(), entity.getType(), entity.getValue());
    }

    public static UserDetails toDetails(final User entity) {
        if (entity == null) {
            return null;
        }
        // The PasswordChange slot is left null, so the entity's stored password is not carried
        // into the details.
        return newDetails(entity.getUuid(), entity.getUsername(), null, toUserAttributeDetailsList(entity.getUserAttributeList()));
    }

    public static List<UserDetails> toDetailsList(final List<User> entityList) {
        return ResourceDetailsUtils.newDetailsList(entityList, UserUtils::toDetails);
    }

    public static UserDetails newDetails(final UUID uuid, final String username, final PasswordChange password,
            final List<UserAttributeDetails> userAttributeDetailsList) {
        return new UserDetails(uuid, username, password, userAttributeDetailsList);
    }

    public static UserAttributeDetails newDetails(final Integer id, final UserAttributeTypeEnum type, final String value) {
        return new UserAttributeDetails(id, type, value);
    }

    public static List<UserAttributeDetails> toUserAttributeDetailsList(List<UserAttribute> entityList) {
        return ResourceDetailsUtils.newDetailsList(entityList, UserUtils::toDetails);
    }

}
