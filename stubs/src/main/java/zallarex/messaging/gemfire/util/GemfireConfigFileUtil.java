// Stand-in for the outside zallarex framework: finds configuration files through the messenger info service.
package zallarex.messaging.gemfire.util;

import java.net.URL;
import java.util.Properties;

import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.mis.GFIMessengerInfoService;

public class GemfireConfigFileUtil {

	private static final GemfireConfigFileUtil instance = new GemfireConfigFileUtil();

	public static GemfireConfigFileUtil getInstance() {
		return instance;
	}

	/**
	 * Returns the URL of the file the key names (class path resource or file path, see
	 * {@link MISFileStreamService}, or an alias whose properties carry a "url").
	 */
	public URL retrieveAnyFileURL(String key) throws Exception {
		GFIMessengerInfoService service = GFIMessengerInfoService.getInstance();
		service.register(new MISFileStreamService());
		Properties info = service.getMessengerInfo(key);
		Object url = info.get("url");
		if (!(url instanceof URL)) {
			throw new GFIMessengerException("No file URL for key " + key);
		}
		return (URL) url;
	}
}
