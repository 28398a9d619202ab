// Stand-in for the outside zallarex framework: alias properties from the gfi-configuration XML file.
package zallarex.messaging.mis;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads aliases from an XML file on the class path (context class loader):
 *
 * <pre>
 * &lt;gfi-configuration&gt;
 *   &lt;alias name="DSP_QUERY"&gt;
 *     &lt;property name="TransportProtocol" value="dsp"/&gt;
 *     &lt;property name="app-config-file" value="dsp-client-topology.xml"/&gt;
 *   &lt;/alias&gt;
 * &lt;/gfi-configuration&gt;
 * </pre>
 *
 * A key <code>alias</code> is looked up in the default file, the resource named by the system property
 * <code>gfi-configuration.xml</code> (default "gfi-configuration.xml"). A key
 * <code>file#alias</code> is looked up in the resource <code>file.xml</code>. A file is read once and
 * kept; a change of the system property makes the new file be read. A missing file knows no alias.
 */
public class MISConfigService implements MessengerInfoService {

	private static final Logger logger = Logger.getLogger(MISConfigService.class);

	public static final String PROTOCOL = "ConfigSource";
	public static final String CONFIG_FILE_PROPERTY = "gfi-configuration.xml";

	/** resource name -> (alias -> properties) */
	private final Map<String, Map<String, Properties>> files = new HashMap<String, Map<String, Properties>>();

	/** A lookup key split into its file and its alias. */
	public static class ConfigResource {
		/** File name without ".xml", or null for the default file. */
		public String configFile;
		public String alias;
	}

	@Override
	public String getProtocol() {
		return PROTOCOL;
	}

	/** Splits <code>file#alias</code>; a key without '#' is an alias of the default file. */
	public ConfigResource parseKey(String key) {
		ConfigResource resource = new ConfigResource();
		int sep = key.indexOf('#');
		if (sep < 0) {
			resource.alias = key;
		} else {
			resource.configFile = key.substring(0, sep);
			resource.alias = key.substring(sep + 1);
		}
		return resource;
	}

	@Override
	public Properties getMessengerInfo(String key) {
		if (key == null) {
			return null;
		}
		ConfigResource resource = parseKey(key);
		String fileName = resource.configFile != null ? resource.configFile + ".xml"
				: System.getProperty(CONFIG_FILE_PROPERTY, "gfi-configuration.xml");
		return getAliases(fileName).get(resource.alias);
	}

	private synchronized Map<String, Properties> getAliases(String fileName) {
		Map<String, Properties> aliases = files.get(fileName);
		if (aliases == null) {
			aliases = read(fileName);
			files.put(fileName, aliases);
		}
		return aliases;
	}

	private static Map<String, Properties> read(String fileName) {
		Map<String, Properties> aliases = new HashMap<String, Properties>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = MISConfigService.class.getClassLoader();
		}
		URL url = loader.getResource(fileName);
		if (url == null) {
			logger.debug("No configuration file " + fileName + " on the class path");
			return aliases;
		}
		try (InputStream in = url.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Document doc = factory.newDocumentBuilder().parse(in);
			NodeList aliasNodes = doc.getDocumentElement().getElementsByTagName("alias");
			for (int i = 0; i < aliasNodes.getLength(); i++) {
				Element alias = (Element) aliasNodes.item(i);
				Properties prop = new Properties();
				NodeList props = alias.getElementsByTagName("property");
				for (int j = 0; j < props.getLength(); j++) {
					Element p = (Element) props.item(j);
					prop.setProperty(p.getAttribute("name"), p.getAttribute("value"));
				}
				aliases.put(alias.getAttribute("name"), prop);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Can not read configuration file " + url, e);
		}
		return aliases;
	}
}
