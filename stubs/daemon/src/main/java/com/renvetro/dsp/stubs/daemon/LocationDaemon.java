// Stand-in for the outside platform's location daemon: serves the MailServer MBean over JMX and mails on what it receives.
package com.renvetro.dsp.stubs.daemon;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.rmi.registry.LocateRegistry;
import java.util.List;

import javax.mail.MessagingException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.mail.JavaMailProvider;
import com.renvetro.dsp.common.mail.MailArchiveDecorator;
import com.renvetro.dsp.common.mail.MailEnrichmentDecorator;
import com.renvetro.dsp.common.mail.MailImportanceFilterDecorator;
import com.renvetro.dsp.common.mail.MailServiceConfig;
import com.renvetro.dsp.common.mail.MailServiceMBean;
import com.renvetro.dsp.common.mail.MailWithQueueDecorator;

/**
 * The location daemon of this machine: an MBean server holding <code>ServerManagement:name=MailServer</code>,
 * served over a JMX RMI connector at <code>DSPGlobalInfoUtil.getLocationDeamonJMXUrl()</code>
 * (service:jmx:rmi:///jndi/rmi://&lt;locationDaemonHost&gt;:&lt;jmxPort&gt;/locationDaemon of DSPGlobalInfo.xml).
 * Runs until the process is killed.
 */
public class LocationDaemon {

	/**
	 * Queues each mail it receives; the queue's worker sends it on as MailServiceFactory's SMTP path does
	 * (enrichment, archive, importance filter, JavaMail to the SMTP server on localhost).
	 */
	public static class MailServer implements MailServiceMBean {

		private final MailWithQueueDecorator queue = new MailWithQueueDecorator(new MailEnrichmentDecorator(
				new MailArchiveDecorator(new MailImportanceFilterDecorator(new JavaMailProvider()))));

		@Override
		public void sendMail(Mail mail) throws MessagingException, IOException {
			queue.sendMail(mail);
		}

		@Override
		public void reloadSettings() {
			MailServiceConfig.reloadSettings();
		}

		/** The subjects of the mails not sent yet, in queue order. */
		@Override
		public CompositeData listMailsInQueue() {
			List<Mail> mails = queue.getMailsInQueue();
			String[] subjects = new String[mails.size()];
			for (int i = 0; i < subjects.length; i++) {
				subjects[i] = mails.get(i).getSubject();
			}
			try {
				CompositeType type = new CompositeType("MailsInQueue", "mails in queue", new String[] { "subjects" },
						new String[] { "subjects of the queued mails" },
						new OpenType<?>[] { new ArrayType<String[]>(1, SimpleType.STRING) });
				return new CompositeDataSupport(type, new String[] { "subjects" }, new Object[] { subjects });
			} catch (OpenDataException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public int getQueueSize() {
			return queue.getQueueSize();
		}

		@Override
		public CompositeData getMailServiceConfig() {
			return MailServiceConfig.getInstance().toOpenData();
		}

		@Override
		public String getMailThreadhold() {
			return MailServiceConfig.getInstance().getThreshold().toString();
		}
	}

	/**
	 * Starts the RMI registry on the URL's port and the JMX connector with the MailServer registered.
	 */
	public static JMXConnectorServer start() throws Exception {
		JMXServiceURL url = new JMXServiceURL(DSPGlobalInfoUtil.getInstance().getLocationDeamonJMXUrl());
		// the path is /jndi/rmi://host:port/locationDaemon: the connector is bound in the registry at host:port
		LocateRegistry.createRegistry(new URI(url.getURLPath().substring("/jndi/".length())).getPort());
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		server.registerMBean(new StandardMBean(new MailServer(), MailServiceMBean.class),
				new ObjectName("ServerManagement:name=MailServer"));
		JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(url, null, server);
		connector.start();
		return connector;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Location daemon: ServerManagement:name=MailServer at " + start().getAddress());
		// the global daemon in the same JVM and registry, over the eviction reports the server stand-in keeps
		File reports = new File(ServerConfigUtil.getAppInstallDir() == null ? "." : ServerConfigUtil.getAppInstallDir(), "dsp_support/eviction");
		System.out.println("Global daemon: ServerManagement:name=ServerController at " + GlobalDaemon.start(reports).getAddress());
	}
}
