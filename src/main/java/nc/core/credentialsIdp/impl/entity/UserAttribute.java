/*
 * JPA entity for one row of user_attribute: a typed string value owned by a User through the
 * user_uuid column. The mapping annotations sit on the getters, so the provider reads and writes
 * state through these accessors rather than through the fields.
 */
package nc.core.credentialsIdp.impl.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import nc.core.user.util.enums.UserAttributeTypeEnum;

@Entity
@Table(name = "user_attribute")
public class UserAttribute implements Serializable {

    private Integer id;
    private User user;
    private UserAttributeTypeEnum type;
    private String value;

    /**
     * No-argument constructor that JPA needs to build instances when it loads rows.
     */
    protected UserAttribute() {
    }

    public UserAttribute(Integer id, User user, UserAttributeTypeEnum type, String value) {
        this.id = id;
        this.user = user;
        this.type = type;
        this.value = value;
    }

    /**
     * Leave the id null on new rows; the database assigns it on insert through an identity column.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_uuid", nullable = false)
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Stored as the constant's name, so renaming a constant leaves rows already written without a
     * match.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    public UserAttributeTypeEnum getType() {
        return type;
    }

    public void setType(UserAttributeTypeEnum type) {
        this.type = type;
    }

    @Column(columnDefinition = "text")
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
