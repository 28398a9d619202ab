// Tests of the stand-in for the platform's server side: client management commands and failover.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.core.DSPQueryClient;
import com.renvetro.dsp.common.DSPException;

import zallarex.gemfire.Constants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Commands queued in the stand-in's file reach this JVM's client on its next ping (every 10 s). */
public class ClientManagementTest {

	private static StandIn server;
	private static DSPQueryClient query;
	private static DSPPublishClient trades;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandIn(1);
		server.start("AppConfigLN.xml", 1);
		query = DSPClientFactory.createQueryClient("DSP_TEST_QUERY", server.clientProperties());
		trades = DSPClientFactory.createPublishClient("DSP_TEST_TRADE", server.clientProperties());
	}

	@AfterClass
	public static void stop() throws Exception {
		if (query != null) {
			query.close();
			trades.close(true);
		}
		server.stop();
	}

	/** Queues the commands for this JVM's client, then waits until the stand-in logs the answer. */
	private static void command(String answer, String... commands) throws Exception {
		for (String command : commands) {
			Files.write(server.commands.toPath(), (Constants.PID + "@" + Constants.HOST + " " + command + "\n").getBytes(),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		File log = new File(server.dir, "AppConfig-1.log");
		long end = System.currentTimeMillis() + 30000;
		while (!new String(Files.readAllBytes(log.toPath())).contains(answer)) {
			assertTrue("no answer " + answer, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	private static int count() throws DSPException {
		return (Integer) query.executeQuery("select count(*) from /DATA/TRADE").next();
	}

	@Test(timeout = 60000)
	public void logLevelCommandReachesThePingingClientAndItsAnswerComesBack() throws Exception {
		command("GET_LOG4J_LEVEL: DEBUG", "SET_LOG4J_LEVEL LOGGER=cm.test LEVEL=DEBUG",
				"GET_LOG4J_LEVEL LOGGER=cm.test");
		assertEquals(Level.DEBUG, Logger.getLogger("cm.test").getLevel());
	}

	@Test(timeout = 60000)
	public void disabledClientIsRefused() throws Exception {
		command("DISABLE_CLIENT_OPR: ", "DISABLE_CLIENT_OPR");
		try {
			count();
			fail();
		} catch (DSPException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("blocked"));
		}
		try {
			trades.publish(QueryAndPublishTest.model("CM1", "CM", 1));
			fail();
		} catch (DSPException e) {
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("Not allowed to publish"));
		} finally {
			command("ENABLE_CLIENT_OPR: ", "ENABLE_CLIENT_OPR");
		}
	}

	@Test(timeout = 60000)
	public void failoverCommandSwitchesTheLocationAndCacheStatusSwitchesItBack() throws Exception {
		trades.publish(QueryAndPublishTest.model("FO1", "FO", 1));
		assertEquals(1, count());

		command("/DATA/TRADE success", "FAILOVER LOCATION=LN REGIONS=/DATA/TRADE");
		// LN holds no trades; its status check (10 s after the failover) finds NY running again
		assertEquals(0, count());
		while (count() == 0) {
			Thread.sleep(1000);
		}
	}
}
