// Stand-in for the outside zallarex framework: one source of alias properties for the messenger info service.
package zallarex.messaging.mis;

import java.util.Properties;

public interface MessengerInfoService {

	/** Name of the kind of source, e.g. "ConfigSource" or "FileStream". */
	String getProtocol();

	/** Properties of the alias, or null when this service does not know it. */
	Properties getMessengerInfo(String alias);
}
