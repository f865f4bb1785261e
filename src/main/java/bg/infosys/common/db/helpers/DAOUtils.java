/*
 * Builds JPA criteria pieces from plain objects. setCriteriaFilterProps turns a ResultFilter's
 * property path and direction into an ORDER BY. restrictionsByExample inspects an example entity
 * through bean introspection and field annotations, and turns each set property into a
 * Restrictions entry. Strings become LIKE or equality tests, lists of entities with ids become IN
 * tests on a join, and scalar columns or referenced entities with a set id become equality tests.
 * The returned Restrictions is applied to the query separately by the caller.
 */
package bg.infosys.common.db.helpers;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DAOUtils {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DAOUtils.class);

	/**
	 * Does nothing when the filter or its orderBy is null. Otherwise it replaces any ordering
	 * already on the query, because CriteriaQuery.orderBy overwrites the previous order list.
	 */
	public static final <T> void setCriteriaFilterProps(CriteriaBuilder builder, Root<T> root, CriteriaQuery<T> criteria, ResultFilter filter) {
		if(filter != null && filter.getOrderBy() != null) {
			Path<?> order = null;
			// A dotted path is walked one segment at a time, so "owner.address.city" becomes
			// root.get("owner").get("address").get("city").
			if(filter.getOrderBy().contains(".")) {
				String[] orderPaths = filter.getOrderBy().split("\\.");
				order = root.get(orderPaths[0]);
				for(int i = 1; i < orderPaths.length; i ++) {
					order = order.get(orderPaths[i]);
				}
			}
			else
				order = root.get(filter.getOrderBy());
			if(filter.isAscendingOrder())
				criteria.orderBy(builder.asc(order));
			else
				criteria.orderBy(builder.desc(order));
		}
	}
	
	// Builds restrictions from the non-null mapped properties of the example entity
	public static final <T> Restrictions restrictionsByExample(CriteriaBuilder builder, Root<T> root, T example, final boolean likeWildcard) {
		// A null example throws NullPointerException out of this method, since only
		// IntrospectionException is caught here.
		try {
			final Restrictions r = new Restrictions();
			Arrays.asList(Introspector.getBeanInfo(example.getClass(), Object.class).getPropertyDescriptors()).stream().
														filter(pd -> {
															try {
																Field f = example.getClass().getDeclaredField(pd.getName());
																// A property qualifies if it has a getter and its
																// same-named field carries @Id or @Column, or if
																// that field carries any of the three relationship
																// annotations. Only fields declared directly on the
																// example's own class are found, so inherited fields
																// throw NoSuchFieldException and are skipped.
																return (pd.getReadMethod() != null && 
																							(f.getAnnotation(Id.class) != null ||
																								f.getAnnotation(Column.class) != null)) || 
																								f.getAnnotation(ManyToOne.class) != null || 
																								f.getAnnotation(ManyToMany.class) != null ||
																								f.getAnnotation(OneToMany.class) != null;
															} catch (NoSuchFieldException | SecurityException e) {}
															return false;
														}).forEach(pd -> {
															try {
																Object value = pd.getReadMethod().invoke(example);
																if(value != null) {
																	if(value instanceof String) {
																		String strValue = (String)value;
																		// Empty strings add no restriction, so an example
																		// left with "" fields still matches everything.
																		if(strValue.length() > 0) {
																			// With the wildcard flag, a value "Ab" becomes
																			// lower(prop) LIKE '%ab%', a case-insensitive
																			// substring match. Without it, the match is exact
																			// and case-sensitive.
																			if(likeWildcard)
																				r.add(builder.like(builder.lower(root.get(pd.getName())), lowerWild(strValue)));
																			else
																				r.add(builder.equal(root.get(pd.getName()), strValue));
																		}
																	}
																	else if(value instanceof List) {
																		// collection elements with a set id become an IN restriction on the joined property
																		for(Object listValue : (List<?>)value) {
																			// Each list element is introspected on its own, and
																			// only its @Id-annotated declared fields are
																			// considered.
																			Arrays.asList(Introspector.getBeanInfo(listValue.getClass(), 
                                                                                Object.class).getPropertyDescriptors()).stream()
                                                                                .filter(listValuePd -> {
                                                                                    try {
                                                                                        Field f1 = listValue.getClass().getDeclaredField(
                                                                                                listValuePd.getName());
                                                                                        return f1.getAnnotation(Id.class) != null;
                                                                                    } catch (NoSuchFieldException | SecurityException e) {
                                                                                    }
                                                                                    return false;
                                                                            }).forEach(listValuePd -> {
																				
																			try {
																				// The element is collected under the owning
																				// property's name only when its id getter returns
																				// non-null. Reflection failures here are dropped
																				// without logging.
																				if(listValuePd.getReadMethod().invoke(listValue) != null)
																					r.addIn(pd.getName(), listValue);
																			} catch (Exception e) {
																			}
																		});
																		}
																	}
																	else {
																		// Any other value on an @Id or @Column field is
																		// matched by equality, and the return ends
																		// processing of this property.
																		Field f = example.getClass().getDeclaredField(pd.getName());
																		if(f.getAnnotation(Id.class) != null ||
																							f.getAnnotation(Column.class) != null) {
																			r.add(builder.equal(root.get(pd.getName()), value));
																			return;
																		}
																		// Otherwise the value is treated as a referenced
																		// entity. Private fields are opened so its id can be
																		// read, and the equality test is added only if some
																		// declared @Id field is non-null.
																		Field[] fields = value.getClass().getDeclaredFields();
																		for(Field field : fields) {
																			field.setAccessible(true);
																			if(field.getAnnotation(Id.class) != null && 
																							field.get(value) != null) {
																				r.add(builder.equal(root.get(pd.getName()), value));
																				return;
																			}
																		}
																	}
																}
															}
															catch(Exception e) { LOGGER.error("Java Reflection error", e); }
													});
			// An object with no restrictions is still returned when nothing was set. A property
			// that fails reflection is logged and skipped, and the others still apply.
			return r;
		} catch (IntrospectionException e) {
			LOGGER.error("Java Reflection error", e);
		}
		// Null is returned only when introspecting the example's class fails.
		return null;
	}

	/**
	 * For example, "Ab" gives "%ab%". Lowercasing happens after the percent signs are added, which
	 * leaves them unchanged.
	 */
	public static final String lowerWild(String value) {
		return "%".concat(value).concat("%").toLowerCase();
	}
}
