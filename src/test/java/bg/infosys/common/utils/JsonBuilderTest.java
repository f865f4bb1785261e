/*
 * Tests JsonBuilder's single-quoted JSON-like output: every entry, the last included, ends with ",
 * ", separate add calls come out in reverse order, null becomes 'N/A', and quotes and backslashes
 * are escaped.
 */
package bg.infosys.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonBuilderTest {

	@Test
	void addsValues() {
		JsonBuilder builder = new JsonBuilder();
		builder.add("n", 1.5);
		builder.add("b", true);
		builder.add("s", "text");
		builder.add("none", null);
		builder.add("O'Brien", "C:\\");
		// Once the Java escaping is removed, the output reads O\'Brien and C:\\: a single quote
		// and a backslash each gain one backslash.
		assertEquals("{'O\\'Brien': 'C:\\\\', 'none': 'N/A', 's': 'text', 'b': true, 'n': 1.5, }", builder.getJson());
	}

	@Test
	void addsMapsAndJson() {
		assertEquals("{'a': 1, }", new JsonBuilder(Map.<String, Object> of("a", 1)).getJson());

		JsonBuilder builder = new JsonBuilder("{'a': 1, }");
		// Adding a JSON string appends its entries after the existing ones.
		builder.add("{'b': 2, }");
		assertEquals("{'a': 1, 'b': 2, }", builder.getJson());
	}

	@Test
	void createsKeyValueArrays() {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("k1", "v1");
		values.put("k2", null);
		values.put("it's", "don't");
		JsonBuilder builder = new JsonBuilder();
		// Map entries keep the LinkedHashMap's order inside the array, each as a key/value object.
		builder.createKeyValueArray(values, "pair's");
		assertEquals("{'pair\\'s': [{'key': 'k1', 'value': 'v1'}, {'key': 'k2', 'value': 'N/A'}, {'key': 'it\\'s', 'value': 'don\\'t'}, ], }", builder.getJson());
	}
}
