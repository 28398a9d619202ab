/*
 * Collects diagnostics about the running JVM and client: JDK and GemFire versions, system
 * properties, environment, class path, and selected manifest attributes of each jar on the class
 * path. getDSPRuntimeInfo joins these into one report, which main prints. It also keeps a
 * process-wide list of type and alias registrations with counts, guarded by locking the list. When
 * its alias resolves to a ConfigSource messenger service, each new entry captures the text of its
 * config file once.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.util.ThreadDump;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;
import zallarex.messaging.mis.GFIMessengerInfoService;
import zallarex.messaging.mis.MISConfigService;
import zallarex.messaging.mis.MessengerInfoService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

class DSPRuntime {
	private static Logger logger = Logger.getLogger(DSPRuntime.class);

	/**
	 * One registration record; count starts at 1 for the first addAlias call and grows by one for
	 * each repeat with the same type and alias.
	 */
	static class AliasInfo {
		String type;
		String alias;
		int count = 1;
		String configServiceSettings;

		public AliasInfo(String type, String alias) {
			this.type = type;
			this.alias = alias;
			this.configServiceSettings = getConfigServiceSettings();
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("type:").append(type).append("\n");
			sb.append("alias:").append(alias).append("\n");
			sb.append("count:").append(count).append("\n");
			sb.append("config settings:").append(configServiceSettings).append("\n");
			return sb.toString();
		}

		/**
		 * Reads the whole config file as text, but only for a ConfigSource service. The file name
		 * is the parsed configFile plus .xml, else the gfi-configuration.xml system property, else
		 * gfi-configuration.xml itself. The file is loaded through the context class loader. If
		 * the resource is absent or reading fails, the exception is swallowed and the text read so
		 * far, possibly empty, is returned.
		 */
		private String getConfigServiceSettings() {
			StringBuffer sb = new StringBuffer();
			if(alias!=null){
				MessengerInfoService service = GFIMessengerInfoService.getInstance().getMessengerInfoService(alias);
				if (service != null && "ConfigSource".equalsIgnoreCase(service.getProtocol())) {
					MISConfigService.ConfigResource configResource = ((MISConfigService) service).parseKey(alias);
					String configFile = configResource.configFile == null ? null : (configResource.configFile + ".xml");
					if (configFile == null) {
						configFile = System.getProperty("gfi-configuration.xml", "gfi-configuration.xml");
					}
					if (configFile == null || configFile.length() == 0) {
						configFile = "gfi-configuration.xml";
					}
					URL urlConfig = Thread.currentThread().getContextClassLoader().getResource(configFile);
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new InputStreamReader(urlConfig.openStream()));
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line).append("\n");
						}
					} catch (Exception e) {
					} finally {
						if (reader != null)
							try {
								reader.close();
							} catch (Exception e) {
							}
					}
				}
			}
			return sb.toString();
		}
	}

	private static final String JAVA_VERSION = "java.version";
	private static final String JAVA_CLASS_PATH = "java.class.path";
	private static final String PATH_SEPERATOR = "path.separator";
	private static final String JAR_FILE_END = ".jar";
	/**
	 * Process-wide registry filled by addAlias and read by getClientKeys; both lock on this list.
	 */
	private static List<AliasInfo> aliasList = new ArrayList<AliasInfo>();
	
	private DSPRuntime() {
	}

	public static Properties getSystemProperties() {
		return System.getProperties();
	}

	public static Map<String, String> getSystemEnv() {
		return System.getenv();
	}

	public static String getJavaClassPath() {
		return System.getProperty(JAVA_CLASS_PATH);
	}

	public static Properties getGemfireProperties() {
		return GemfireResourceRepo.getRepository().getGemfireProperties();
	}

	/**
	 * Keys are jar paths as JarFile reports them; values hold whichever of five manifest
	 * attributes are present, e.g. a manifest with only Created-By yields Created-By=value
	 * followed by a space. Class-path entries not ending in .jar are skipped, and a jar that
	 * cannot be opened or read is left out.
	 */
	public static Map<String, String> getJarInfos() {
		Map<String, String> jarInfos = new HashMap<String, String>();
		String[] classPathArray = System.getProperty(JAVA_CLASS_PATH).split(System.getProperty(PATH_SEPERATOR));
		JarFile jarFile = null;
		for (String classPath : classPathArray) {
			try {
				if (classPath.endsWith(JAR_FILE_END)) {
					jarFile = new JarFile(classPath);
					Attributes attrs = jarFile.getManifest().getMainAttributes();
					StringBuffer jarInfo = new StringBuffer();
					jarInfo.append(getValueFromAttributs("Created-By", attrs));
					jarInfo.append(getValueFromAttributs("Implementation-Maker", attrs));
					jarInfo.append(getValueFromAttributs("Implementation-Time", attrs));
					jarInfo.append(getValueFromAttributs("Implementation-BuildSize", attrs));
					jarInfo.append(getValueFromAttributs("Implementation-BuildVersion", attrs));
					jarInfos.put(jarFile.getName(), jarInfo.toString());
				}
			} catch (Exception e) {
			} finally {
				if (jarFile != null)
					try {
						jarFile.close();
					} catch (Exception e) {
					}
			}
		}
		return jarInfos;
	}

	/**
	 * An absent attribute gives an empty string, so it drops out of the concatenated info.
	 */
	private static String getValueFromAttributs(String key, Attributes attrs) {
		if (attrs.getValue(key) != null) {
			return key + "=" + attrs.getValue(key) + " ";
		}
		return "";
	}

	public static String getGemfireVersion() {
		return GemfireResourceRepo.getRepository().getGemfireVersion();
	}

	public static String getJdkVersion() {
		return System.getProperties().getProperty(JAVA_VERSION);
	}
	
	public static String getThreadDump() {
		return ThreadDump.getThreadDump();
	}

	public static String getDSPRuntimeInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("JDK Version:").append(getJdkVersion()).append("\n");
		sb.append("Gemfire Version:").append(getGemfireVersion()).append("\n");
		sb.append("System Properties:").append("\n");
		for (Map.Entry<Object, Object> entry : getSystemProperties().entrySet()) {
			sb.append("  ").append(entry.getKey() + "=" + entry.getValue()).append("\n");
		}
		sb.append("System Env:").append("\n");
		for (Map.Entry<String, String> entry : getSystemEnv().entrySet()) {
			sb.append("  ").append(entry.getKey() + "=" + entry.getValue()).append("\n");
		}
		sb.append("Class-path:").append(getJavaClassPath()).append("\n");
		sb.append("Jar Info:").append("\n");
		for (Map.Entry<String, String> entry : getJarInfos().entrySet()) {
			sb.append("  ").append(entry.getKey()).append("\n").append("    ").append(entry.getValue()).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Returns each entry's toString in registration order, copied while the list lock is held.
	 */
	public static List<String> getClientKeys(){
		synchronized (aliasList) {
			List<String> ret = new ArrayList<String>();
			for (int i = 1; i <= aliasList.size(); i++) {
				ret.add(aliasList.get(i-1).toString());
			}
			return ret;
		}
	}
	
	public static void addAlias(String type, String alias) {
		synchronized (aliasList) {
			boolean found = false;
			for(AliasInfo aliasInfo:aliasList) {
				// A match needs both alias and type equal (null equals null); a match only bumps the count.
				if(Objects.equals(aliasInfo.alias, alias)&&Objects.equals(aliasInfo.type, type)) {
					aliasInfo.count ++;
					found = true;
					break;
				}
			}
			if(!found) {
				// The new entry reads its config file in its constructor while the list lock is
				// still held, so concurrent callers wait for that read.
				AliasInfo aliasInfo = new AliasInfo(type,alias);
				if(logger.isInfoEnabled()) {
					logger.info("Alias Info:\n"+aliasInfo);
				}
				aliasList.add(aliasInfo);
			}
		}
	}
	
	public static void main(String[] args) {	
		System.out.println(getDSPRuntimeInfo());
	}
}
