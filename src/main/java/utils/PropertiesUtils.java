/*
 * Loads config.properties from the class path into a new Properties object on each call, and
 * rethrows a read failure as an unchecked UncheckedIOException, so callers need not declare
 * IOException.
 */
package utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads the program's settings from config.properties on the class path.
 */
public class PropertiesUtils {
	public static Properties getProperties() {
		Properties properties = new Properties();
		try (InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream("config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}
}
