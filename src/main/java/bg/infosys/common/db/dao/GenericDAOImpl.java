/*
 * Generic data access for one entity type, built on an injected JPA EntityManager. Subclasses fix
 * the entity type through their generic superclass. The query methods build criteria queries on
 * that class, optionally narrowed by restrictions derived from an example entity and ordered or
 * paged by a ResultFilter. Writes go either through the Hibernate Session unwrapped from the same
 * EntityManager or through the EntityManager itself, so both share one persistence context. Native
 * PostgreSQL queries hand out sequence values, one at a time or as a block reserved under a
 * transaction-scoped advisory lock.
 */
package bg.infosys.common.db.dao;

import bg.infosys.common.db.helpers.DAOUtils;
import bg.infosys.common.db.helpers.Restrictions;
import bg.infosys.common.db.helpers.ResultFilter;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.hibernate.Session;

@SuppressWarnings("unchecked")
public class GenericDAOImpl<T, ID extends Serializable>
{

	public static final String _id = "id";

	private final static String NEXT_SEQ = "select nextval('${seqName}')";

	/**
	 * Placeholders are filled by plain text replacement in getNext; setval advances the sequence
	 * by size further steps past one nextval call, all while the advisory lock is held.
	 */
	private final static String NEXT_SEQ_LOCK = "select setval('${seqName}', nextval('${seqName}') + ${size}, true)from pg_advisory_xact_lock(${lockKey});";

	@PersistenceContext
	private EntityManager entityManager;

	private Class<T> persistentClass;

	/**
	 * Reads the first type argument of the direct generic superclass, so a subclass must extend
	 * this class directly with a concrete entity type; a raw or indirect subclass makes the cast
	 * fail at construction.
	 */
	protected GenericDAOImpl() {
        this.persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

	public T findById(ID id) {
		return entityManager.find(persistentClass, id);
    }

	public List<T> findAll() {
		CriteriaBuilder cb = criteriaBuilder();
		CriteriaQuery<T> cq = cb.createQuery(persistentClass);
		Root<T> root = cq.from(persistentClass);
		cq.select(root);
        return createQuery(cq).getResultList();
    }

	public List<T> findAllOrdered(String attributeName, boolean asc) {
		CriteriaBuilder cb = criteriaBuilder();
		CriteriaQuery<T> cq = cb.createQuery(persistentClass);
		Root<T> root = cq.from(persistentClass);
		cq.select(root);
		Path<Object> path = root.get(attributeName);
		cq.orderBy(asc ? cb.asc(path) : cb.desc(path));
		return createQuery(cq).getResultList();
	}

	public List<T> findByExample(T example, boolean wildcardedStrings) {
		CriteriaBuilder builder = criteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(persistentClass);
		Root<T> root = criteria.from(persistentClass);
		criteria.select(root);
		Restrictions r = DAOUtils.restrictionsByExample(builder, root, example, wildcardedStrings);
		r.apply(builder, root, criteria, true);
        return createQuery(criteria).getResultList();
    }

	public T findByExampleSingle(T example, boolean wildcardedStrings) {

		CriteriaBuilder builder = criteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(persistentClass);
		Root<T> root = criteria.from(persistentClass);
		criteria.select(root);
		Restrictions r = DAOUtils.restrictionsByExample(builder, root, example, wildcardedStrings);
		r.apply(builder, root, criteria, true);
		try {
			// Only the empty case becomes null; more than one match still throws from
			// getSingleResult.
			return createQuery(criteria).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	public T findByExampleFirst(T example, boolean wildcardedStrings) {

		CriteriaBuilder builder = criteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(persistentClass);
		Root<T> root = criteria.from(persistentClass);
		criteria.select(root);
		Restrictions r = DAOUtils.restrictionsByExample(builder, root, example, wildcardedStrings);
		r.apply(builder, root, criteria, true);
		try {
			// Limiting to one row makes getSingleResult succeed even when several rows match; with
			// no ordering, which row comes back is up to the database.
			return createQuery(criteria).setMaxResults(1).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	public List<T> findByExampleOrdered(T example, boolean wildcardedStrings, ResultFilter filter) {
		CriteriaBuilder builder = criteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(persistentClass);
		Root<T> root = criteria.from(persistentClass);
		criteria.select(root);
		Restrictions r = DAOUtils.restrictionsByExample(builder, root, example, wildcardedStrings);
		r.apply(builder, root, criteria, true);
		DAOUtils.setCriteriaFilterProps(builder, root, criteria, filter);
		return createQuery(criteria).getResultList();
	}

	public List<T> findPaged(ResultFilter filter) {
		return findByExamplePaged(null, false, filter);
	}

	/**
	 * A null example skips the restrictions, which is how findPaged lists everything; filter must
	 * not be null because its offset and limit are read unconditionally.
	 */
	public List<T> findByExamplePaged(T example, boolean wildcardedStrings, ResultFilter filter) {

		CriteriaBuilder builder = criteriaBuilder();

		CriteriaQuery<T> query = builder.createQuery(persistentClass);
		Root<T> root = query.from(persistentClass);
		query.select(root);
		if (example != null) {
			Restrictions r = DAOUtils.restrictionsByExample(builder, root, example, wildcardedStrings);
			r.apply(builder, root, query, true);
		}

		DAOUtils.setCriteriaFilterProps(builder, root, query, filter);

		// For example, from 20 and limit 10 return the 21st through 30th rows of the filtered,
		// ordered result.
		return createQuery(query).setFirstResult(filter.getFrom()).setMaxResults(filter.getLimit()).getResultList();
	}

	public long count() {
		return countByExample(null, false);
	}

	public long countByExample(T example, boolean wildcardedStrings) {
		CriteriaBuilder builder = criteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<T> root = query.from(persistentClass);
		query.select(builder.count(root));

		if (example != null) {
			Restrictions r = DAOUtils.restrictionsByExample(builder, root, example, wildcardedStrings);
			r.apply(builder, root, query, true);
		}

		// count(root) yields a single Long row, so getSingleResult cannot hit the empty case here.
		return createQuery(query).getSingleResult();
	}

	public final ID save(T entity) {
        // Hibernate's save returns the generated identifier as Serializable, cast unchecked to ID.
        return (ID) getSession().save(entity);
    }

    public final List<ID> save(Collection<T> entities) {
    List<ID> ids = new ArrayList<ID>(entities.size());
        for (T entity : entities) {
	    ids.add(save(entity));
        }
	return ids;
    }

    public final void update(T entity) {
	getSession().update(entity);
    }

    public final void update(Collection<T> entities) {
	for (T entity : entities) {
	    update(entity);
        }
    }

	public final T saveOrUpdate(T entity) {
        // Unlike merge, the same instance passed in is returned and becomes associated with the
        // session.
        getSession().saveOrUpdate(entity);
        return entity;
	}

    public final Collection<T> saveOrUpdate(Collection<T> entities) {
        for (T entity : entities) {
            saveOrUpdate(entity);
        }
        return entities;
	}

    public final int deleteAll() {
        CriteriaDelete<T> cd = criteriaBuilder().createCriteriaDelete(persistentClass);
        cd.from(persistentClass);
        // A bulk criteria delete runs directly in the database, so entities already loaded in the
        // persistence context are not removed from it.
        return createQuery(cd).executeUpdate();
    }

    public final void delete(T entity) {
        // remove accepts only managed instances, so a detached entity is first merged and its
        // managed copy removed.
        if (entityManager.contains(entity)) {
            entityManager.remove(entity);
        } else {
            entityManager.remove(entityManager.merge(entity));
        }
    }

    public final void delete(Collection<T> entities) {
        for (T entity : entities) {
            delete(entity);
        }
    }

    public final void deleteById(ID id) {
        T entity = findById(id);
        // An unknown id is silently ignored.
        if (entity != null) {
            delete(entity);
        }
    }

    public final void detach(T entity) {
        entityManager.detach(entity);
    }

    public final T merge(T entity) {
        return entityManager.merge(entity);
    }

    public final void flush() {
        entityManager.flush();
    }

    public final void clear() {
        entityManager.clear();
    }

    public final void flushAndClear() {
        // Flushing first writes pending changes to the database before clear discards all managed
        // state; clearing alone would lose them.
        entityManager.flush();
        entityManager.clear();
    }

    public final Class<T> getPersistentClass() {
        return persistentClass;
    }

    public final EntityManager getEntityManager() {
        return entityManager;
    }

    public final <U> U unwrap(Class<U> clazz) {
        return entityManager.unwrap(clazz);
    }

    public final CriteriaBuilder criteriaBuilder() {
		return entityManager.getCriteriaBuilder();
	}

	public final <U> TypedQuery<U> createQuery(CriteriaQuery<U> criteria) {
		return entityManager.createQuery(criteria);
	}

	public final <U> Query createQuery(CriteriaUpdate<U> criteria) {
        return entityManager.createQuery(criteria);
    }

	public final <U> Query createQuery(CriteriaDelete<U> criteria) {
        return entityManager.createQuery(criteria);
    }

	public final Long getNext(String sequenceName) {
        // sequence name is embedded in a SQL string literal, so quotes are doubled
        Query q = entityManager.createNativeQuery(NEXT_SEQ.replace("${seqName}", sequenceName.replace("'", "''")));
		// The native nextval result is read as a BigInteger and narrowed to long.
		return ((BigInteger) q.getSingleResult()).longValue();
  }

	public final Long getNext(String sequenceName, Integer size, Integer lockKey) {
        // Example: size 5 with the next sequence value 10 fills in "+ 4", setval stores 14, and
        // subtracting 4 returns 10, so the caller owns values 10 through 14. With size 1 the
        // offset is 0 and the call behaves like a single nextval.
        String sql = NEXT_SEQ_LOCK.replace("${seqName}", sequenceName.replace("'", "''")).replace("${lockKey}", lockKey.toString())
                .replace("${size}", String.valueOf(size - 1));
        Query q = entityManager.createNativeQuery(sql);

        // setval returns the last value of the reserved block; return its first value
        return ((BigInteger) q.getSingleResult()).longValue() - (size - 1);
  }

	public static boolean isLoaded(Object entity) {
		return Persistence.getPersistenceUtil().isLoaded(entity);
	}

	public static boolean isLoaded(Object entity, String attributeName) {
		return Persistence.getPersistenceUtil().isLoaded(entity, attributeName);
	}

	public static boolean isLoadedAndNotNull(Object entity) {
		return isLoaded(entity) && entity != null;
	}

	/**
	 * Both the save and update methods rely on this Session view, which shares the persistence
	 * context of the injected EntityManager.
	 */
	private final Session getSession() {
        return unwrap(Session.class);
    }
}
