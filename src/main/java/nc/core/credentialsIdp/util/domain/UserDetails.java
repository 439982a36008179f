/*
 * Transfer form of an identity-provider user, carrying username, password change data, attributes
 * and a resource status; Lombok @Data generates accessors, equals and hashCode.
 */
package nc.core.credentialsIdp.util.domain;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;
import nc.core.credentialsIdp.util.domain.passwordChange.PasswordChange;
import nc.core.util.enums.ResourceStatusEnum;

@Data
@NoArgsConstructor
public class UserDetails {

    private UUID uuid;
    private String username;
    private PasswordChange password;
    private List<UserAttributeDetails> userAttributeList;
    private ResourceStatusEnum resourceStatusEnum;

    /**
     * Leaves resourceStatusEnum null, so callers set it separately when they need it.
     */
    public UserDetails(UUID uuid, String username, PasswordChange password, List<UserAttributeDetails> userAttributeList) {
        this.uuid = uuid;
        this.username = username;
        this.password = password;
        this.userAttributeList = userAttributeList;
    }
}
