/*
 * Tests Comparators.identical on lists and arrays of a record whose identicTo compares names only.
 */
package bg.infosys.common.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bg.infosys.common.interfaces.Identical;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComparatorsTest {

	/**
	 * identicTo ignores version, so items with equal names count as identical even where the
	 * record's equals, which compares both components, is false.
	 */
	record Item(String name, int version) implements Identical<Item> {
		@Override
		public boolean identicTo(Item other) {
			return name.equals(other.name);
		}
	}

	@Test
	void comparesLists() {
		List<Item> items = List.of(new Item("a", 1), new Item("b", 1));
		assertTrue(Comparators.identical(items, List.of(new Item("a", 2), new Item("b", 2))));
		// Only equal size with pairwise identical elements gives true; a different element, a
		// shorter list, a null element or a null list each give false.
		assertFalse(Comparators.identical(items, List.of(new Item("a", 1), new Item("c", 1))));
		assertFalse(Comparators.identical(items, List.of(new Item("a", 1))));
		assertFalse(Comparators.identical(items, Arrays.asList(new Item("a", 1), null)));
		assertFalse(Comparators.identical(items, null));
	}

	@Test
	void comparesArrays() {
		Item[] items = { new Item("a", 1), new Item("b", 1) };
		assertTrue(Comparators.identical(items, new Item[] { new Item("a", 2), new Item("b", 2) }));
		assertFalse(Comparators.identical(items, new Item[] { new Item("c", 1), new Item("b", 1) }));
		assertFalse(Comparators.identical(items, new Item[] { new Item("a", 1) }));
		// A null element on the first side also yields false rather than an exception.
		assertFalse(Comparators.identical(new Item[] { null }, new Item[] { new Item("a", 1) }));
		assertFalse(Comparators.identical(null, items));
	}
}
