// Tests of the stand-in for the platform's server side: the eviction report tool over the reports of real evictions.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.eviction.EvictionCommander;
import com.renvetro.dsp.client.report.EvictionReportCommander;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.stubs.daemon.GlobalDaemon;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.management.remote.JMXConnectorServer;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * EvictionCommander evicts on one server instance; the global daemon stand-in (in this JVM, in an RMI registry on the
 * daemons' port 40600 of DSPGlobalInfo.xml) serves the reports it kept, and EvictionReportCommander mails the weekly
 * capacity reports to GreenMail on localhost port 25 (straight, as no location daemon runs, so every mail is there
 * when the tool returns). The tool reads target/clientInfo.xml, which each test writes.
 */
public class EvictionReportTest {

	@Rule
	public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	private static final File CLIENT_INFO = new File("target/clientInfo.xml");

	private static StandIn server;
	private static File reports;
	private static Registry registry;
	private static JMXConnectorServer globalDaemon;
	private static DSPPublishClient trades;

	@BeforeClass
	public static void start() throws Exception {
		try {
			registry = LocateRegistry.createRegistry(40600);
		} catch (RemoteException e) {
			Assume.assumeNoException("port 40600 of the daemons is in use", e);
		}
		server = new StandIn(1);
		Files.copy(new File(server.dir, "AppConfig.xml").toPath(), new File("target/test-classes/ReportAppConfig.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("dsp.server.config", "ReportAppConfig.xml");
		System.setProperty("clientInfoFile", CLIENT_INFO.getPath());
		reports = new File(server.dir, "dsp_support/eviction");
		globalDaemon = GlobalDaemon.start(reports);
		trades = DSPClientFactory.createPublishClient("DSP_TEST_TRADE", server.clientProperties());
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null) {
			trades.close(true);
			globalDaemon.stop();
			server.stop();
		}
		if (registry != null) {
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	/** The shipped client info (DSP and TRADEAPP, owner of SERVER1's /DATA/TRADE and /DATA/POSITION). */
	private static String clientInfo() throws Exception {
		try (InputStream in = EvictionReportTest.class.getClassLoader().getResourceAsStream("clientInfo.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static DSPGenericPayloadImpl trade(String urn, long asOfD) {
		DSPGenericPayloadImpl m = new DSPGenericPayloadImpl();
		m.setModelID((short) 101);
		m.setURN(urn);
		m.setAsOfD(asOfD);
		return m;
	}

	@Test
	public void toolMailsEachApplicationItsWeeklyReportAndClearsTheReports() throws Exception {
		long now = System.currentTimeMillis();
		trades.publish(Arrays.asList(trade("W1", now - 10 * 86400000L), trade("W2", now)));
		EvictionCommander.main(new String[] { "START", "/DATA/TRADE", "5" });
		Files.write(CLIENT_INFO.toPath(), clientInfo().getBytes(StandardCharsets.UTF_8));

		EvictionReportCommander.main(new String[] { "NY", "SERVER1" });

		// a copy per recipient: the eviction's own mail (1), then the reports of DSP (2) and TRADEAPP (3)
		assertEquals(6, smtp.getReceivedMessages().length);
		String attachment = null;
		for (MimeMessage mail : smtp.getReceivedMessages()) {
			if (mail.getSubject().endsWith("Weekly Capacity Report")) {
				MimeMultipart parts = (MimeMultipart) mail.getContent();
				assertEquals(mail.getSubject(), 2, parts.getCount()); // its body and its one attachment
				if (mail.getSubject().equals("TRADEAPP Weekly Capacity Report")) {
					assertEquals("[dsp-support@mail.example, tradeapp-dev@mail.example, tradeapp-support@mail.example]",
							Arrays.toString(mail.getAllRecipients()));
					attachment = new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		assertTrue(attachment, attachment.contains("<td>SERVER1</td>") && attachment.contains("<td>/DATA/TRADE</td>")
				&& attachment.contains("<td>2/1</td>"));
		assertEquals(0, reports.list().length);
	}

	@Test
	public void aFailedMailLeavesTheOthersSentAndTheReportsKept() throws Exception {
		trades.publish(Arrays.asList(trade("V1", System.currentTimeMillis() - 10 * 86400000L)));
		EvictionCommander.main(new String[] { "START", "/DATA/TRADE", "5" });
		// BADAPP's dev address is malformed, so its mail fails
		Files.write(CLIENT_INFO.toPath(), clientInfo().replace("</clients>",
				"<client id=\"BADAPP\" devEmailAddress=\"bad&lt;address\"/></clients>").getBytes(StandardCharsets.UTF_8));

		try {
			EvictionReportCommander.main(new String[] { "NY", "SERVER1" });
			fail();
		} catch (RuntimeException expected) {
		}

		int reportCopies = 0;
		for (MimeMessage mail : smtp.getReceivedMessages()) {
			reportCopies += mail.getSubject().matches("(DSP|TRADEAPP) Weekly Capacity Report") ? 1 : 0;
		}
		assertEquals(5, reportCopies); // DSP (2) and TRADEAPP (3), whichever mail failed first
		assertTrue(reports.list().length > 0);
	}
}
