/*
 * JPA entity mapped to the customer table that holds a username, a password and a lazily loaded
 * list of typed attribute rows. Attribute reads and writes look up that list by attribute type.
 * The blocked state is not stored as a column; it is derived from a block-until timestamp
 * attribute.
 */
package nc.core.credentialsIdp.impl.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import nc.core.credentialsIdp.impl.utils.UserAttributesUtils;
import nc.core.systemutil.utils.DateUtils;
import nc.core.user.util.enums.UserAttributeTypeEnum;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "customer")
public class User implements Serializable {

    private UUID uuid;
    private String username;
    private String password;
    private List<UserAttribute> userAttributeList;

    /**
     * No-argument constructor required by JPA to instantiate loaded rows.
     */
    protected User() {
    }

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * The key comes from Hibernate's uuid2 generator with the version-one (time-based) strategy
     * and is stored as a PostgreSQL uuid.
     */
    @Id
    @GenericGenerator(name = "uuid-generator", strategy = "uuid2", parameters = {@Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")})
    @GeneratedValue(generator = "uuid-generator")
    @Type(type = "pg-uuid")
    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    @Column(nullable = false, unique = true)
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Column
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * UserAttribute's user field owns the foreign key, and CascadeType.ALL saves and deletes
     * attributes together with their user.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "user", cascade = CascadeType.ALL)
    public List<UserAttribute> getUserAttributeList() {
        return userAttributeList;
    }

    public void setUserAttributeList(List<UserAttribute> userAttributeList) {
        this.userAttributeList = userAttributeList;
    }

    private UserAttribute getAttributeObject(UserAttributeTypeEnum typeEnum) {
        return UserAttributesUtils.findUserAttributeByType(userAttributeList, typeEnum);
    }

    /**
     * Returns null when no attribute of the type exists, but an empty string when one exists with
     * a null value, so callers can tell absent from unset.
     */
    public String getAttribute(UserAttributeTypeEnum typeEnum) {
        UserAttribute attribute = getAttributeObject(typeEnum);
        return attribute == null ? null : ObjectUtils.defaultIfNull(attribute.getValue(), "");
    }

    /**
     * Creating the list here lets a freshly constructed User take attributes.
     */
    public void setAttribute(UserAttributeTypeEnum typeEnum, String value) {
        if (userAttributeList == null) {
            userAttributeList = new ArrayList<>();
        }
        // An existing attribute of the same type is updated in place rather than duplicated.
        UserAttribute attribute = getAttributeObject(typeEnum);
        if (attribute == null) {
            // The new attribute is linked back to this user so the cascade persists it.
            attribute = new UserAttribute(null, this, typeEnum, value);
            userAttributeList.add(attribute);
        }
        attribute.setValue(value);
    }

    /**
     * Marked transient because getter-based mapping would otherwise treat this derived value as a
     * column.
     */
    @Transient
    public boolean isBlocked() {
        String blockedUntilAttributeValue = getAttribute(UserAttributeTypeEnum.USER_BLOCKED_UNTIL_TIMESTAMP);
        if (StringUtils.isNotBlank(blockedUntilAttributeValue)) {
            // The value is read as epoch milliseconds. A blank or missing attribute means not
            // blocked, and a non-numeric value throws NumberFormatException.
            Timestamp blockedUntil = new Timestamp(Long.valueOf(blockedUntilAttributeValue));
            Timestamp now = DateUtils.nowTimeStamp();
            return DateUtils.isDateInSequence(now, blockedUntil);
        }
        return false;
    }

}
