/*
 * Static JPA metamodel for User. The persistence provider fills the volatile attribute fields, so
 * criteria queries such as UserDaoImpl's filter can reference properties type-safely. The string
 * constants give the same property names for string-based paths.
 */
package nc.core.credentialsIdp.impl.entity;

import java.util.UUID;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Static JPA's metamodel of the entity class used by criteria queries.
 */
@StaticMetamodel(User.class)
public abstract class User_ {

    public static volatile SingularAttribute<User, String> password;
    public static volatile ListAttribute<User, UserAttribute> userAttributeList;
    public static volatile SingularAttribute<User, UUID> uuid;
    public static volatile SingularAttribute<User, String> username;

    public static final String PASSWORD = "password";
    public static final String USER_ATTRIBUTE_LIST = "userAttributeList";
    public static final String UUID = "uuid";
    public static final String USERNAME = "username";

}
