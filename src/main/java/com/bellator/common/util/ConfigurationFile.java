package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convenience class for presenting a configuration file resource.
 * 
 */
public class ConfigurationFile extends LoggingObject {
	/** Pattern for identifying config line patters */
	private final static Pattern CONFIG_PATTERN = Pattern.compile("(\\w+)\\=(\"?)([^\"]*)(\"?)");

	/** Map of config keys/values */
	private Map configEntries = new HashMap();

	/**
	 * @param fileName the non-<code>null</code> name of the configuration file
	 *        to read
	 * @throws IOException if the file cannot be read
	 * @throws FileNotFoundException if the file described by <code>fileName</code>
	 *         does not exist
	 */
	public ConfigurationFile(String fileName) throws IOException {
		this(new File(fileName));
	}

	/**
	 * @param file the non-<code>null</code> configuration file resource to
	 *        create this object for
	 * @throws IOException if the file cannot be read
	 * @throws FileNotFoundException if the file described by <code>file</code> does
	 *         not exist
	 */
	public ConfigurationFile(File file) throws IOException {
		this(new BufferedInputStream(new FileInputStream(file)));
	}

	/**
	 * @param is the non-<code>null</code> InputStream of the configuration file
	 *        to read
	 * @throws IOException if the InputStream cannot be read
	 */
	public ConfigurationFile(InputStream is) throws IOException {
		// FileUtil.readFile closes the stream once it is read, or when reading fails.
		parseFile(is);
	}

	/**
	 * Returns the value for the given configuration key.
	 * 
	 * @param key the non-<code>null</code> key for the desired value
	 * @return the config value for <code>key</code> (may be <code>null</code>)
	 */
	public String getConfigurationValue(String key) {
		synchronized (configEntries) {
			return (String) configEntries.get(key);
		}
	}

	/**
	 * Returns a description of all configuration values as a string.
	 * 
	 * @return the contents as a single string
	 */
	public String getContentsAsString() {
		// The lock is held for the whole iteration so a concurrent setConfigurationValue cannot
		// modify the map while it is being read. Output order follows the HashMap and need not
		// match the source file.
		synchronized (configEntries) {
			StringBuffer strbf = new StringBuffer();
			Iterator it = configEntries.keySet().iterator();
			Object key = null;
			Object value = null;

			while (it.hasNext()) {
				key = it.next();
				value = configEntries.get(key);

				strbf.append(key + "=" + value + "" + System.getProperty("line.separator"));
			}

			return strbf.toString();
		}
	}

	/**
	 * Parses the contents of the configuration resource into map keys/values.
	 * 
	 * @param is the InputStream of the configuration file to read
	 * @throws IOException if the InputStream cannot be read
	 */
	private void parseFile(InputStream is) throws IOException {
		// The text is split on carriage returns and line feeds alike, so a file written on any
		// platform reads the same.
		StringTokenizer strtok = new StringTokenizer(new String(FileUtil.readFile(is)), "\r\n");
		String line = null;

		while (strtok.hasMoreTokens()) {
			line = strtok.nextToken();
			if (isDebugEnabled()) {
				debug("Parsing config line: " + line);
			}

			// Make sure line is not a comment line
			if (line.indexOf("#") != 0) {
				// Match the line pattern
				Matcher m = CONFIG_PATTERN.matcher(line);

				// If a match, then get the values
				if (m.matches()) {
					String key = m.group(1);
					String value = m.group(3);

					if (isDebugEnabled()) {
						debug("Found config key " + key + ", value " + value);
					}

					// A later duplicate key overwrites an earlier one. Writes during parsing skip
					// the lock because the object is not yet shared.
					configEntries.put(key, value);
				}
			}
		}
	}

	/**
	 * Sets an integer configuration value, stored as a {@link String}.
	 * 
	 * @param key the key/name of the value to set
	 * @param value the value to be set for the key <code>key</code>
	 */
	public void setConfigurationValue(String key, int value) {
		setConfigurationValue(key, Integer.toString(value));
	}

	/**
	 * Sets a {@link String} configuration value.
	 * 
	 * @param key the key/name of the value to set
	 * @param value the value to be set as the key <code>key</code>
	 */
	public void setConfigurationValue(String key, String value) {
		synchronized (configEntries) {
			configEntries.put(key, value);
		}
	}

	/**
	 * Writes the contents of this object to an output stream.
	 * 
	 * @param os the target output stream
	 * @throws IOException if there is a problem writing to the stream
	 */
	public void write(OutputStream os) throws IOException {
		if (isDebugEnabled()) {
			debug("Writing to stream: " + os);
		}
		// getBytes uses the platform charset, and values are written without the quotes the parser
		// accepts.
		os.write(getContentsAsString().getBytes());
	}
}
