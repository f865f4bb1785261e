/*
 * Checked exception that wraps the cause of an optimistic-lock failure and can carry the entity
 * involved. getEntity returns null when only the cause was given.
 */
package bg.infosys.common.exceptions;

public class OptimisticLockException extends Exception {

	private static final long serialVersionUID = 2876745080725855113L;
	
	private Object entity;

	public OptimisticLockException(Throwable cause) {
		super(cause);
	}
	
	public OptimisticLockException(Object entity, Throwable cause) {
		this(cause);
		this.entity  = entity;
	}

	public Object getEntity() {
		return entity;
	}
}
