/*
 * Builds a paged criteria query over User. Optional UUID and username lists restrict the rows, the
 * results are ordered by UUID, and the paging comes from the same filter.
 */
package nc.core.credentialsIdp.impl.dao.impl;

import nc.core.credentialsIdp.impl.dao.UserDaoCustom;
import nc.core.credentialsIdp.impl.entity.User;
import nc.core.credentialsIdp.impl.entity.User_;
import nc.core.credentialsIdp.impl.utils.CustomAbstractDao;
import nc.core.credentialsIdp.impl.utils.PageRequestUtils;
import nc.core.credentialsIdp.util.domain.UserFilter;

import org.hibernate.query.criteria.internal.OrderImpl;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Repository;

/**
 * Extended specific methods for the {@link User} entity implementation.
 */
@Repository("UserDao")
public class UserDaoImpl extends CustomAbstractDao<User> implements UserDaoCustom {

    @Override
    public Page<User> list(UserFilter filter) {
        CustomAbstractDao.CustomQuery<User> query = new CustomAbstractDao.CustomQuery<>(User.class);
        // A null list leaves that field unrestricted, while a non-null list adds an IN condition
        // on it.
        if (filter.getUuidList() != null) {
            query.in(User_.uuid, filter.getUuidList());
        }
        if (filter.getUserNameList() != null) {
            query.in(User_.username, filter.getUserNameList());
        }
        // OrderImpl defaults to ascending, so ordering by the UUID key keeps the page contents
        // stable between requests.
        query.addOrder(new OrderImpl(query.root.get(User_.uuid)));
        // The page number and size are derived from the filter by PageRequestUtils.
        return query.getPageResult(PageRequestUtils.newPageRequest(filter));
    }

}
