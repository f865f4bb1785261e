/*
 * Accumulates JPA predicates, plus, per property name, a list of entity values for IN tests on a
 * join, and applies them all as one where clause. Both collections are created on first use, so a
 * null collection means nothing of that kind was added.
 */
package bg.infosys.common.db.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public class Restrictions {

	private List<Predicate> predicates;
	private Map<String, List<Object>> inPredicates; 
	
	public static enum Type {
		AND,
		OR;
	}
	
	public void add(Predicate restriction) {
		if(predicates == null)
			predicates = new ArrayList<>();
		predicates.add(restriction);
	}
	
	/**
	 * Repeated calls with the same name append to a single list, which later yields one IN
	 * predicate for that property.
	 */
	public void addIn(String name, Object listValue) {
		if(inPredicates == null)
			inPredicates = new HashMap<>();
		if(!inPredicates.containsKey(name))
			inPredicates.put(name, new ArrayList<>());
		inPredicates.get(name).add(listValue);
	}
	
	/**
	 * Returns null when nothing was added. Each IN key adds root.join(key).in(values), so every
	 * call creates a new inner join per key.
	 */
	public Predicate[] getPredicates(Root<?> root) {
		if(predicates == null && inPredicates == null)
			return null;
		if(inPredicates == null)
			return predicates.toArray(new Predicate[predicates.size()]);
		List<Predicate> all;
		if(predicates != null)
			all = new ArrayList<>(predicates);
		else
			all = new ArrayList<>(inPredicates.size());
		for(String key : inPredicates.keySet())
			all.add(root.join(key).in(inPredicates.get(key)));
		return all.toArray(new Predicate[all.size()]);
	}
	
	/**
	 * Leaves the query untouched when nothing was added. Otherwise query.where replaces any
	 * existing restriction with the AND or OR of all predicates.
	 */
	public void apply(CriteriaBuilder builder, Root<?> root, CriteriaQuery<?> query, boolean applyAnd) {
		if(predicates != null || inPredicates != null) {
			if(applyAnd)
				query.where(builder.and(getPredicates(root)));
			else
				query.where(builder.or(getPredicates(root)));
		}
	}
 }
