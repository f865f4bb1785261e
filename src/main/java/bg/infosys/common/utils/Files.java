package bg.infosys.common.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Utility methods for file system.
 * 
 */
public class Files {

	/**
	 * Returns contents of a resource.
	 * 
	 * @param resourceName
	 *            name of the resource
	 * @return string with the contents
	 */
	public static String getContents(String resourceName) {
		// The resource is looked up on the classpath by the class loader, so names take no leading
		// slash. Content is decoded as UTF-8.
		try (InputStream input = Files.class.getClassLoader().getResourceAsStream(resourceName)) {
			// A missing resource and any read error both surface as an unchecked RuntimeException.
			if (input == null)
				throw new FileNotFoundException(resourceName);
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("Error reading resource", e);
		}
	}

	/**
	 * loads properties from a file 
	 * 
	 * @param fileName
	 * @return
	 */
	public static Properties loadProperties(String fileName) {
		Properties props = null;

		// Properties.load(InputStream) reads the file as ISO-8859-1.
		try (InputStream input = Files.class.getClassLoader().getResourceAsStream(fileName)) {
			if (input == null)
				throw new FileNotFoundException(fileName);
			props = new Properties();
			// load properties
			props.load(input);

		} catch (IOException e) {
			throw new RuntimeException("Error reading resource", e);
		}

		return props;
	}

}
