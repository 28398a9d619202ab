// Stand-in for the outside platform's global daemon: serves the ServerController's eviction reports over JMX.
package com.renvetro.dsp.stubs.daemon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;
import com.renvetro.dsp.common.config.global.DSPGlobalComplexType;
import com.renvetro.dsp.common.eviction.InheritEvictionReportData;
import com.renvetro.dsp.common.eviction.ItemData;
import com.renvetro.dsp.common.eviction.RuntimeStatistic;

/**
 * The global daemon: <code>ServerManagement:name=ServerController</code> served over a JMX RMI connector at
 * service:jmx:rmi:///jndi/rmi://&lt;envMachine&gt;:&lt;jmxPort&gt;/globalDaemon of DSPGlobalInfo.xml, bound in the RMI
 * registry on that port in this JVM (the one {@link LocationDaemon#start()} creates). Its eviction reports are the ones
 * the server stand-in keeps in one folder (<code>&lt;yyyy_MM_dd_HH_mm_ss_SSS&gt;_&lt;location&gt;_&lt;server&gt;_&lt;instanceNum&gt;.zip</code>,
 * a gzip of the Java-serialized EvictionReportData).
 */
public class GlobalDaemon {

	private static final Pattern REPORT = Pattern.compile("\\d{4}(_\\d+){6}_([^_]+)_(.+)_\\d+\\.zip");

	public interface ServerControllerMBean {

		ItemData loadGlobalEvictionReports(String location, String server) throws IOException, ClassNotFoundException;

		void clearGlobalEvictionReports(String location, String server);
	}

	/**
	 * Locations and servers are chosen by name (ignoring case), a comma-separated list of names, or <code>ALL</code>.
	 */
	public static class ServerController implements ServerControllerMBean {

		private final File dir;

		public ServerController(File dir) {
			this.dir = dir;
		}

		/**
		 * The tree GLOBAL, then one LOCATION item per location, one SERVER item per server (with a RuntimeStatistic
		 * whose memory samples the stand-in does not measure: they stay unset, -1), and under it the server's
		 * reports (INSTANCE level) in the order they were produced.
		 */
		@Override
		public ItemData loadGlobalEvictionReports(String location, String server) throws IOException, ClassNotFoundException {
			InheritEvictionReportData global = new InheritEvictionReportData(ItemData.Level.GLOBAL);
			global.setId("GLOBAL");
			Map<String, ItemData> locations = new LinkedHashMap<String, ItemData>();
			Map<String, ItemData> servers = new LinkedHashMap<String, ItemData>();
			for (File file : reports(location, server)) {
				Matcher name = REPORT.matcher(file.getName());
				name.matches();
				ItemData loc = locations.get(name.group(2));
				if (loc == null) {
					loc = new InheritEvictionReportData(ItemData.Level.LOCATION);
					loc.setId(name.group(2));
					locations.put(name.group(2), loc);
					global.addItem(loc);
				}
				InheritEvictionReportData srv = (InheritEvictionReportData) servers.get(name.group(2) + "_" + name.group(3));
				if (srv == null) {
					srv = new InheritEvictionReportData(ItemData.Level.SERVER);
					srv.setId(name.group(3));
					srv.setStatistic(new RuntimeStatistic(name.group(3)));
					servers.put(name.group(2) + "_" + name.group(3), srv);
					loc.addItem(srv);
				}
				try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)))) {
					srv.addItem((ItemData) in.readObject());
				}
			}
			return global;
		}

		@Override
		public void clearGlobalEvictionReports(String location, String server) {
			for (File file : reports(location, server)) {
				file.delete();
			}
		}

		private List<File> reports(String location, String server) {
			List<File> ret = new ArrayList<File>();
			File[] files = dir.listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					Matcher name = REPORT.matcher(file.getName());
					if (name.matches() && chosen(location, name.group(2)) && chosen(server, name.group(3))) {
						ret.add(file);
					}
				}
			}
			return ret;
		}

		private static boolean chosen(String wanted, String name) {
			return wanted.equalsIgnoreCase("ALL") || Arrays.asList(wanted.toUpperCase().split(",")).contains(name.toUpperCase());
		}
	}

	/**
	 * Starts the JMX connector with the ServerController over the reports in <code>reportDir</code>.
	 */
	public static JMXConnectorServer start(File reportDir) throws Exception {
		DSPGlobalComplexType global = DSPGlobalInfoUtil.getInstance().getRooot();
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + global.getEnvMachine() + ":" + global.getJmxPort() + "/globalDaemon");
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		server.registerMBean(new StandardMBean(new ServerController(reportDir), ServerControllerMBean.class),
				new ObjectName("ServerManagement:name=ServerController"));
		JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(url, null, server);
		connector.start();
		return connector;
	}
}
