package bg.infosys.common.utils;

import java.util.Map;
import java.util.Set;

/**
 * A simple JSON construction tool, which creates JSON string in a format appropriated for the needs of the project. You
 * may choose to construct the JSON initially as a map and then to add it to your JSON builder.
 * 
 * 
 */
public class JsonBuilder {

	/**
	 * Holds everything after the opening brace and always ends with "}"; getJson adds the brace
	 * back.
	 */
	private String json;

	public JsonBuilder() {
		this.json = "}";
	}

	public JsonBuilder(String json) {
		// The given string must start with "{", which is dropped.
		this.json = json.substring(1);
	}

	public JsonBuilder(Map<String, Object> map) {
		this.json = "";
		add(map);
		this.json = this.json + "}";
	}

	/**
	 * Returns the built JSON
	 * 
	 * @return the inner json String
	 */
	public String getJson() {
		return "{" + this.json;
	}

	/**
	 * Adds a key value pair to the JSON. Number or Boolean typed values are added without quotes.
	 * 
	 * @param key
	 * @param value
	 */
	public void add(String key, Object value) {
		// Fields are prepended and each ends with ", ". On an empty builder, add("a", 1) then
		// add("b", "x") gives {'b': 'x', 'a': 1, }.
		String field = "'" + escape(key) + "': ";
		if (value == null) {
			field += "'N/A', ";
		} else if (value instanceof Number || value instanceof Boolean) {
			field += value + ", ";
		} else {
			field += "'" + escape(value) + "', ";
		}

		this.json = field + this.json;
	}

	/**
	 * Adds a Map to the JSON. This way a JSON object may be built via Map and then added in the whole. Useful in
	 * extended business process JSON creation.
	 * 
	 * @param map
	 */
	public void add(Map<String, Object> map) {
		final Set<String> keys = map.keySet();
		for (String key : keys) {
			add(key, map.get(key));
		}
	}

	/**
	 * Adds a JSON string to the JSON
	 * 
	 * @param json
	 */
	public void add(String json) {
		// Both strings must be brace-wrapped. For example, "'a': 1, }" plus "{'b': 2}" gives "'a':
		// 1, 'b': 2}", with no separator added.
		this.json = this.json.substring(0, this.json.length() - 1) + json.substring(1);
	}

	/**
	 * Creates a key-value array in the JSON. Key-value array is nested array of key into value objects exhgnaged in
	 * array with given name.
	 * 
	 * @param keyValueMap
	 *            the Map containing identifiers and values
	 * @param name
	 *            the name of the key-value array field
	 */
	public void createKeyValueArray(Map<String, Object> keyValueMap, String name) {
		final StringBuilder builder = new StringBuilder();
		for (String key : keyValueMap.keySet()) {
			builder.append(createkeyValueObject(key, keyValueMap.get(key)) + ", ");
		}

		// Prepended like add, for example 'n': [{'key': 'k', 'value': 'v'}, ], followed by the
		// existing fields.
		this.json = "'" + escape(name) + "': [" + builder.toString() + "], " + this.json;
	}

	/**
	 * Creates a key-value JS object, that keep identifier and a value if any. This JS, object contains always 2 key
	 * fields: 'key', denoting the identifier (unique for the collection) and 'value' denoting the value.
	 * 
	 * 
	 * @param key
	 *            the identifier
	 * @param value
	 *            the value keeped. If null - 'N/A' value will be inserted.
	 * @return the created JS key-value object.
	 */
	public String createkeyValueObject(String key, Object value) {
		String output = "";
		output += "'key': '" + escape(key) + "', ";
		// The value is always quoted, numbers included.
		output += "'value': '" + ((value != null) ? escape(value) : "N/A") + "'";
		return "{" + output + "}";
	}

	/*
	 * Escapes backslashes and quotes in a quoted key or value.
	 */
	private static String escape(Object value) {
		// Backslashes are escaped first so that the backslashes added for quotes are not doubled.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

}
