/*
 * Transfer form of a user attribute: its row id, type and string value, with Lombok accessors.
 */
package nc.core.credentialsIdp.util.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import nc.core.user.util.enums.UserAttributeTypeEnum;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserAttributeDetails {

    private Integer id;
    private UserAttributeTypeEnum type;
    private String value;
}
