// Tests of the stand-in for the platform's server side: the eviction tool against it, with its report mail.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.core.DSPQueryClient;
import com.renvetro.dsp.client.eviction.EvictionCommander;
import com.renvetro.dsp.common.DSPInvalidConditionException;
import com.renvetro.dsp.common.eviction.EvictionReportData;
import com.renvetro.dsp.common.eviction.RegionReportData;
import com.renvetro.dsp.common.mail.MailServiceConfig;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * EvictionCommander against one server instance (pausing 20 ms per evicted entry), its report mailed to
 * GreenMail on localhost port 25 (the mail service's SMTP server); the mail's body is a link to the archived text.
 */
public class EvictionTest {

	@Rule
	public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	private static final long DAY = 86400000L;
	private static final Pattern LINK = Pattern.compile("archive location: http://localhost:40602/mail-archive(\\S+)");

	private static StandIn server;
	private static DSPQueryClient query;
	private static DSPPublishClient trades;
	private static DSPPublishClient positions;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandIn(1, "-Ddsp.eviction.entryPause=20");
		// the tool reads the server's settings from the class path
		Files.copy(new File(server.dir, "AppConfig.xml").toPath(), new File("target/test-classes/EvictionAppConfig.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("dsp.server.config", "EvictionAppConfig.xml");
		query = DSPClientFactory.createQueryClient("DSP_TEST_QUERY", server.clientProperties());
		trades = DSPClientFactory.createPublishClient("DSP_TEST_TRADE", server.clientProperties());
		positions = DSPClientFactory.createPublishClient("DSP_TEST_POSITION", server.clientProperties());
	}

	@AfterClass
	public static void stop() throws Exception {
		if (query != null) {
			query.close();
			trades.close();
			positions.close(true);
		}
		server.stop();
	}

	private static DSPGenericPayloadImpl model(String urn, String book, long asOfD) {
		DSPGenericPayloadImpl m = new DSPGenericPayloadImpl();
		m.setModelID((short) 101);
		m.setURN(urn);
		m.setAsOfD(asOfD);
		m.setMetaData(new HashMap<String, String>(Collections.singletonMap("Book", book)));
		return m;
	}

	private static TreeSet<String> stored(String region, String... urns) throws Exception {
		TreeSet<String> found = new TreeSet<String>();
		for (DSPDataModel m : query.getByKeys(region, Arrays.asList(urns))) {
			found.add(m.getURN());
		}
		return found;
	}

	private static int count(String oql) throws Exception {
		return (Integer) query.executeQuery(oql).next();
	}

	/** The subject and the archived text of the one mail received. */
	private String mail() throws Exception {
		assertEquals(1, smtp.getReceivedMessages().length);
		MimeMessage mail = smtp.getReceivedMessages()[0];
		Matcher link = LINK.matcher((String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent());
		assertTrue(link.find());
		File archived = new File(MailServiceConfig.getInstance().getMailArchiveRootDir(), URLDecoder.decode(link.group(1), "UTF-8"));
		return mail.getSubject().trim() + "\n" + new String(Files.readAllBytes(archived.toPath()));
	}

	@Test
	public void evictionByDaysRemovesTheOldEntriesAndMailsTheReport() throws Exception {
		long now = System.currentTimeMillis();
		trades.publish(Arrays.asList(model("OLD1", "DB", now - 10 * DAY), model("OLD2", "DB", now - 8 * DAY), model("NEW1", "DB", now - DAY)));

		EvictionCommander.main(new String[] { "START", "/DATA/TRADE", "5" });

		assertEquals(new TreeSet<String>(Arrays.asList("NEW1")), stored("/DATA/TRADE", "OLD1", "OLD2", "NEW1"));
		String mail = mail();
		assertTrue(mail, mail.startsWith("Cache Eviction Report of SERVER1\n"));
		assertTrue(mail, mail.contains("Region: /DATA/TRADE\n") && mail.contains("Eviction Count: 2\n"));
		// the server keeps the report it produced
		File[] kept = new File(server.dir, "dsp_support/eviction").listFiles();
		Arrays.sort(kept);
		try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(kept[kept.length - 1])))) {
			EvictionReportData report = (EvictionReportData) in.readObject();
			assertEquals("SERVER1_1", report.getInstanceName());
			assertEquals(2, ((RegionReportData) report.getItems().get(0)).getEvictCnt());
		}
	}

	@Test
	public void clearRemovesEveryEntry() throws Exception {
		long now = System.currentTimeMillis();
		trades.publish(Arrays.asList(model("C1", "CB", now), model("C2", "CB", now - 30 * DAY)));

		EvictionCommander.main(new String[] { "START", "/DATA/TRADE", "CLEAR" });

		assertEquals(0, count("select count(*) from /DATA/TRADE"));
		assertTrue(mail().contains("Action:  Clear all data\n"));
	}

	@Test
	public void oqlConditionRemovesTheSelectedEntries() throws Exception {
		long now = System.currentTimeMillis();
		trades.publish(Arrays.asList(model("Q1", "QX", now), model("Q2", "QY", now)));

		new EvictionCommander().evictRegionByOQL("/DATA/TRADE", "select * from /DATA/TRADE where Book = 'QX'");

		assertEquals(new TreeSet<String>(Arrays.asList("Q2")), stored("/DATA/TRADE", "Q1", "Q2"));
	}

	@Test
	public void conditionOnAnotherRegionIsRefused() throws Exception {
		long now = System.currentTimeMillis();
		trades.publish(model("R1", "RB", now));
		positions.publish(model("R1", "RB", now));
		try {
			new EvictionCommander().evictRegionByOQL("/DATA/TRADE", "select * from /DATA/POSITION where Book = 'RB'");
			fail("evicted by a condition on another region");
		} catch (DSPInvalidConditionException expected) {
		}
		assertEquals(new TreeSet<String>(Arrays.asList("R1")), stored("/DATA/TRADE", "R1"));
		assertTrue(mail().startsWith("DSP SERVER1: Eviction Failure Report\n"));
	}

	@Test(timeout = 60000)
	public void stopEndsARunningEviction() throws Exception {
		long now = System.currentTimeMillis();
		List<Object> old = new ArrayList<Object>();
		for (int i = 0; i < 100; i++) {
			old.add(model("S" + i, "SB", now - 10 * DAY));
		}
		positions.publish(old);
		Thread run = new Thread(() -> EvictionCommander.main(new String[] { "START", "/DATA/POSITION", "5" }));
		run.start();
		while (count("select count(*) from /DATA/POSITION where Book = 'SB'") == 100) {
			Thread.sleep(20);
		}

		EvictionCommander.main(new String[] { "STOP" });
		run.join();

		int left = count("select count(*) from /DATA/POSITION where Book = 'SB'");
		assertTrue(left + " left", left > 0 && left < 100);
		assertTrue(mail().contains("Eviction stopped by a STOP request"));
	}
}
