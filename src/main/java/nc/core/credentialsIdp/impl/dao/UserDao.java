/*
 * Spring Data repository for User rows keyed by UUID, plus custom filtered listing.
 */
package nc.core.credentialsIdp.impl.dao;

import java.util.UUID;

import nc.core.credentialsIdp.impl.entity.User;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * JPA's entity dao abstraction.
 */
public interface UserDao extends JpaRepository<User, UUID>, UserDaoCustom {

    User findByUsername(String username);

}
