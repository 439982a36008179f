/*
 * Builds paged criteria queries over one entity class. A CustomQuery collects IN restrictions and
 * orderings, and getPageResult then runs a select for one page plus a separate count over the same
 * restrictions, returning both as a Spring Data Page. Every CustomQuery reads the static entity
 * manager, so setEntityManager must have run before one is constructed.
 */
package nc.core.credentialsIdp.impl.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.SingularAttribute;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;

/**
 * Base of the custom DAOs: criteria queries that answer a page of entities.
 */
public abstract class CustomAbstractDao<T> {

    /**
     * The shared, transaction-bound entity manager; static, so that the queries reach it.
     */
    private static EntityManager entityManager;

    @PersistenceContext
    public void setEntityManager(EntityManager entityManager) {
        CustomAbstractDao.entityManager = entityManager;
    }

    /**
     * Orderings passed to addOrder must be built from the public root field, because they belong
     * to the main query.
     */
    public static class CustomQuery<T> {

        public final Root<T> root;

        private final Class<T> entityClass;
        private final CriteriaBuilder builder;
        private final CriteriaQuery<T> criteriaQuery;
        /**
         * Keyed by attribute in insertion order, so a second in() on the same attribute replaces
         * its earlier values.
         */
        private final Map<SingularAttribute<? super T, ?>, Collection<?>> inRestrictions = new LinkedHashMap<>();
        private final List<Order> orderList = new ArrayList<>();

        public CustomQuery(Class<T> entityClass) {
            this.entityClass = entityClass;
            builder = entityManager.getCriteriaBuilder();
            criteriaQuery = builder.createQuery(entityClass);
            root = criteriaQuery.from(entityClass);
        }

        public void in(SingularAttribute<? super T, ?> attribute, Collection<?> values) {
            inRestrictions.put(attribute, values);
        }

        public void addOrder(Order order) {
            orderList.add(order);
        }

        public Page<T> getPageResult(PageRequest pageRequest) {
            // where() joins the restrictions with AND; where and orderBy replace earlier settings,
            // so a second call rebuilds them instead of adding to them.
            criteriaQuery.select(root).where(newRestrictions(root)).orderBy(orderList);
            // The offset is page number times size, e.g. page 2 of size 20 starts at row 40.
            List<T> content = entityManager.createQuery(criteriaQuery)
                    .setFirstResult((int) pageRequest.getOffset())
                    .setMaxResults(pageRequest.getPageSize())
                    .getResultList();

            CriteriaQuery<Long> countQuery = builder.createQuery(Long.class);
            // The count query needs its own root, since a root belongs to the query that created
            // it; the restrictions are rebuilt against that root.
            Root<T> countRoot = countQuery.from(entityClass);
            countQuery.select(builder.count(countRoot)).where(newRestrictions(countRoot));
            return new PageImpl<>(content, pageRequest, entityManager.createQuery(countQuery).getSingleResult());
        }

        private Predicate[] newRestrictions(Root<T> from) {
            return inRestrictions.entrySet().stream()
                    .map(restriction -> from.get(restriction.getKey()).in(restriction.getValue()))
                    .toArray(Predicate[]::new);
        }
    }
}
