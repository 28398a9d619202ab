// Stand-in for the outside zallarex framework: grouped settings read from a plain properties file.
package zallarex.gemfire.config.misc;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings grouped by name, read from one properties file on the class path.
 * <p>
 * The file is the class path resource named by the system property <code>mis.config</code>, default
 * <code>mis-config.properties</code> (looked up through the context class loader). Each key is written
 * <code>&lt;group&gt;.&lt;key&gt;=value</code>, for example:
 *
 * <pre>
 * email.alias.Eviction=reports@mail.example, support@mail.example
 * email.mail.Threshold=NORMAL
 * </pre>
 *
 * <code>getparamsByGroupName("email", ...)</code> then returns <code>alias.Eviction</code> and
 * <code>mail.Threshold</code>. A missing file means no settings at all.
 */
public class MisConfigUtil {

	private static final MisConfigUtil instance = new MisConfigUtil();

	private Properties settings;

	public static MisConfigUtil getInstance() {
		return instance;
	}

	/**
	 * Returns the settings of <code>group</code>, keys without the "group." prefix.
	 * 
	 * @param reload
	 *            true to read the file again first; false uses what was read before (the file is read
	 *            on the first call in any case)
	 */
	public synchronized Properties getparamsByGroupName(String group, boolean reload) {
		if (settings == null || reload) {
			settings = load();
		}
		String prefix = group + ".";
		Properties result = new Properties();
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				result.setProperty(key.substring(prefix.length()), settings.getProperty(key));
			}
		}
		return result;
	}

	private static Properties load() {
		String name = System.getProperty("mis.config", "mis-config.properties");
		Properties prop = new Properties();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = MisConfigUtil.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(name)) {
			if (in != null) {
				prop.load(in);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Can not read settings file " + name, e);
		}
		return prop;
	}
}
