// Stand-in for the outside zallarex framework: resolves a file name (class path resource or path) to its URL.
package zallarex.messaging.gemfire.util;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import zallarex.messaging.mis.MessengerInfoService;

/**
 * Knows every key that names a class path resource (context class loader) or an existing file; its
 * properties hold the key "url" with the java.net.URL of that file (a URL object, not a String).
 */
public class MISFileStreamService implements MessengerInfoService {

	public static final String PROTOCOL = "FileStream";

	@Override
	public String getProtocol() {
		return PROTOCOL;
	}

	@Override
	public Properties getMessengerInfo(String key) {
		if (key == null) {
			return null;
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = MISFileStreamService.class.getClassLoader();
		}
		URL url = loader.getResource(key);
		if (url == null) {
			File file = new File(key);
			if (!file.isFile()) {
				return null;
			}
			try {
				url = file.toURI().toURL();
			} catch (Exception e) {
				return null;
			}
		}
		Properties info = new Properties();
		info.put("url", url);
		return info;
	}
}
