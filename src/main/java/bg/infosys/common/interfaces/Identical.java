/*
 * Declares a boolean identicTo check against another value of type T.
 */
package bg.infosys.common.interfaces;

public interface Identical<T> {
	boolean identicTo(T other);
}
