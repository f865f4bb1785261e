/*
 * Tests that Files reads classpath resources as text and as Properties, including one packed
 * inside a library jar, and that a missing resource becomes a RuntimeException with a fixed
 * message.
 */
package bg.infosys.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FilesTest {

	@Test
	void readsResources() {
		// The trailing newline shows the content is returned unchanged.
		assertEquals("greeting=hello\n", Files.getContents("utils.properties"));
		assertEquals("hello", Files.loadProperties("utils.properties").getProperty("greeting"));
		// packed in javax.mail's jar
		assertEquals("rfc822=smtp\n", Files.getContents("META-INF/javamail.default.address.map"));

		assertEquals("Error reading resource", assertThrows(RuntimeException.class, () -> Files.getContents("missing.txt")).getMessage());
		assertEquals("Error reading resource", assertThrows(RuntimeException.class, () -> Files.loadProperties("missing.properties")).getMessage());
	}
}
