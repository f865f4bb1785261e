package bg.infosys.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Paths;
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
		try {
			return java.nio.file.Files.readString(Paths.get(Files.class.getClassLoader().getResource(resourceName).toURI()));
		} catch (IOException | URISyntaxException e) {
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

		try (InputStream input = Files.class.getClassLoader().getResourceAsStream(fileName)) {
			props = new Properties();
			// load properties
			props.load(input);

		} catch (IOException e) {
			throw new RuntimeException("Error reading resource", e);
		}

		return props;
	}

}
