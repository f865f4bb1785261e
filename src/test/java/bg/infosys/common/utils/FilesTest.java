package bg.infosys.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FilesTest {

	@Test
	void readsResources() {
		assertEquals("greeting=hello\n", Files.getContents("utils.properties"));
		assertEquals("hello", Files.loadProperties("utils.properties").getProperty("greeting"));
	}
}
