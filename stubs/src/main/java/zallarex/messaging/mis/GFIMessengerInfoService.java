// Stand-in for the outside zallarex framework: looks up alias properties in the registered sources.
package zallarex.messaging.mis;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import zallarex.messaging.GFIMessengerException;

/**
 * Asks its services in order: first the built-in {@link MISConfigService}, then the registered ones in
 * the order they were registered.
 */
public class GFIMessengerInfoService {

	private static final GFIMessengerInfoService instance = new GFIMessengerInfoService();

	private final List<MessengerInfoService> services = new CopyOnWriteArrayList<MessengerInfoService>();

	private GFIMessengerInfoService() {
		services.add(new MISConfigService());
	}

	public static GFIMessengerInfoService getInstance() {
		return instance;
	}

	/** Adds a service; a second service of a class already registered is ignored. */
	public synchronized void register(MessengerInfoService service) {
		for (MessengerInfoService s : services) {
			if (s.getClass() == service.getClass()) {
				return;
			}
		}
		services.add(service);
	}

	/**
	 * Returns a copy of the properties the first knowing service gives for the alias; throws when no
	 * service knows it.
	 */
	public Properties getMessengerInfo(String alias) throws GFIMessengerException {
		for (MessengerInfoService s : services) {
			Properties info = s.getMessengerInfo(alias);
			if (info != null) {
				Properties copy = new Properties();
				copy.putAll(info);
				return copy;
			}
		}
		throw new GFIMessengerException("No messenger info for alias " + alias);
	}

	/** The first service that knows the alias, or null. */
	public MessengerInfoService getMessengerInfoService(String alias) {
		for (MessengerInfoService s : services) {
			if (s.getMessengerInfo(alias) != null) {
				return s;
			}
		}
		return null;
	}
}
