// Tests of the stand-in for the platform's server side: JDBC access through the framework's JDBC connection.
package com.renvetro.dsp.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvetro.dsp.client.core.DSPClient;
import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.jdbc.DSPResultSetMetaData;
import com.renvetro.dsp.client.jdbc.DSPStatement;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zallarex.messaging.jdbc.gemfire.GFIGemfireConnection;
import zallarex.messaging.jdbc.gemfire.SplitSupportStatement;

/** Statements of a connection for the alias DSP_TEST_GF read what its GemFire client published. */
public class JdbcTest {

	private static StandIn server;
	/** The stand-in's folder, with the client topology and cache XML. */
	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandIn(1);
		dir = server.dir;
		System.setProperty("jms.url", server.jmsUrl);
		DSPClient publisher = DSPClientFactory.createClient("DSP_TEST_GF", info(DSPStatement.class));
		publisher.publish("/DATA/POSITION", model("J1", 10));
		publisher.publish("/DATA/POSITION", model("J2", 20));
		publisher.publish("/DATA/TRADE", model("J3", 30));
		// each statement kind then joins GemFire as it would in a program of its own
		publisher.close();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static Properties info(Class<?> statement) {
		Properties p = new Properties();
		p.setProperty("statement.class", statement.getName());
		p.setProperty("cache-xml-file", new File(dir, "client-cache.xml").getPath());
		p.setProperty("app-config-file-new", new File(dir, "topology.xml").getPath());
		return p;
	}

	private static DSPGenericPayloadImpl model(String urn, int qty) {
		DSPGenericPayloadImpl p = new DSPGenericPayloadImpl();
		p.setModelID((short) 101);
		p.setURN(urn);
		p.setMetaData(new HashMap<String, Serializable>(Map.of("Qty", qty)));
		return p;
	}

	@Test(timeout = 120000)
	public void dspStatementReturnsTheRowsWithTheirColumnNames() throws Exception {
		Connection connection = new GFIGemfireConnection("DSP_TEST_GF", info(DSPStatement.class));
		ResultSet rows = connection.createStatement().executeQuery("select URN, Qty from /DATA/POSITION where Qty >= 20");
		assertTrue(rows.getMetaData() instanceof DSPResultSetMetaData);
		assertEquals("Qty", rows.getMetaData().getColumnName(2));
		assertTrue(rows.next());
		assertEquals("J2", rows.getString("URN"));
		assertEquals(20, rows.getInt(2));
		assertFalse(rows.next());
		connection.close();
	}

	@Test(timeout = 120000)
	public void splitSupportStatementSumsTheCountOfEachRegion() throws Exception {
		Properties info = info(SplitSupportStatement.class);
		info.setProperty("loadType", "dynamic");
		Connection connection = new GFIGemfireConnection("DSP_TEST_GF", info);
		ResultSet rows = connection.createStatement().executeQuery("select count(*) from /DATA/*");
		assertTrue(rows.next());
		assertEquals(3, rows.getInt(1));
		connection.close();
	}

	/**
	 * A program of its own that made no first-generation client (and so never loaded the model class):
	 * prints the URNs that a select * through SplitSupportStatement gives for the stand-in folder args[0].
	 */
	public static void main(String[] args) {
		dir = new File(args[0]);
		try {
			Properties info = info(SplitSupportStatement.class);
			info.setProperty("loadType", "dynamic");
			ResultSet rows = new GFIGemfireConnection("DSP_TEST_GF", info).createStatement().executeQuery("select * from /DATA/POSITION");
			Set<String> urns = new TreeSet<String>();
			while (rows.next()) {
				urns.add(((DSPDataModel) rows.getObject(1)).getURN());
			}
			System.out.println("URNs: " + urns);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	@Test(timeout = 120000)
	public void splitSupportStatementReadsTheModelsInAProgramWithNoFirstGenerationClient() throws Exception {
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), JdbcTest.class.getName(), dir.getPath()).redirectErrorStream(true).start();
		String output = new String(program.getInputStream().readAllBytes());
		assertTrue(output, output.contains("URNs: [J1, J2]"));
	}
}
