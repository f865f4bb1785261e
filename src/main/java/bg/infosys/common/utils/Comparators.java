/*
 * Compares two lists or two arrays element by element, in order, using identicTo. A null
 * container, a size mismatch or any null element gives false, so even [a, null] against [a, null]
 * is not identical.
 */
package bg.infosys.common.utils;

import bg.infosys.common.interfaces.Identical;

import java.util.Iterator;
import java.util.List;

public class Comparators {

	public static <T extends Identical<T>> boolean identical(List<T> list1, List<T> list2) {
		if (list1 == null || list2 == null || list1.size() != list2.size()) {
			return false;
		} else {
			Iterator<T> it1 = list1.iterator();
			Iterator<T> it2 = list2.iterator();

			while (it1.hasNext()) {
				T t1 = it1.next();
				// The sizes already match, so it2 has an element whenever it1 does.
				T t2 = it2.next();
				if (t1 == null || t2 == null || !t1.identicTo(t2)) {
					return false;
				}
			}

			return true;
		}
	}

	public static <T extends Identical<T>> boolean identical(T[] a1, T[] a2) {
		if (a1 == null || a2 == null || a1.length != a2.length) {
			return false;
		} else {
			for (int i = 0; i < a1.length; i++) {
				T t1 = a1[i];
				T t2 = a2[i];
				if (t1 == null || t2 == null || !t1.identicTo(t2)) {
					return false;
				}
			}

			return true;
		}
	}

}
