/*
 * Spring Security's user record extended with a UUID string, which its getter serializes to JSON
 * under the name iss_user_uuid. Both constructors pass every other argument to the parent
 * unchanged.
 */
package nc.core.credentialsIdp.impl.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

public class User extends org.springframework.security.core.userdetails.User {

    private String uuid;

    public User(String username, String password, String uuid, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, authorities);
        this.uuid = uuid;
    }

    /**
     * Used by the login lookup in SecurityConfig, which sets all four account flags to true.
     */
    public User(String username, String password, String uuid, boolean enabled, boolean accountNonExpired, boolean credentialsNonExpired, boolean accountNonLocked, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
        this.uuid = uuid;
    }

    @JsonProperty("iss_user_uuid")
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
