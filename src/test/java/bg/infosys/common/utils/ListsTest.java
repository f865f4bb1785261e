/*
 * Tests Lists.partition, which splits a list into consecutive chunks of the given size, with the
 * last chunk possibly shorter.
 */
package bg.infosys.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ListsTest {

	@Test
	void partitions() {
		assertEquals(List.of(List.of(1, 2), List.of(3, 4)), Lists.partition(List.of(1, 2, 3, 4), 2));
		assertEquals(List.of(List.of(1, 2), List.of(3, 4), List.of(5)), Lists.partition(List.of(1, 2, 3, 4, 5), 2));
		// A size larger than the list yields a single chunk.
		assertEquals(List.of(List.of(1, 2)), Lists.partition(List.of(1, 2), 5));
	}
}
