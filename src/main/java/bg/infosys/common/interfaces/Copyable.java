/*
 * Declares one generic method that takes a source of type T and returns a T.
 */
package bg.infosys.common.interfaces;

public interface Copyable<T> {

	T copyFrom(T source);
}
