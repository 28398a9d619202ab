/*
 * Checks how DSPDataSource tracks handed-out connections by UUID, counts long-running ones, closes
 * one by UUID, and recovers after a database password change. Each test uses its own named
 * in-memory H2 database, so the two share no state.
 */
package com.renvetro.dsp.common.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

public class DSPDataSourceTest {

	/** The test class path's db.properties, on an in-memory H2 database of its own. */
	private static Properties config(String database) throws Exception {
		Properties props = new Properties();
		try (InputStream in = DSPDataSourceTest.class.getClassLoader().getResourceAsStream("db.properties")) {
			props.load(in);
		}
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open.
		// Without it, the password test's database would vanish at conn.close() before
		// reInitialize.
		props.setProperty("url", "jdbc:h2:mem:" + database + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		return props;
	}

	@Test
	public void tracksHandedOutConnections() throws Exception {
		DSPDataSource ds = new DSPDataSource(config("tracking"));
		Connection first = ds.getConnection();
		Connection second = ds.getConnection();
		String uuid = ((DSPConnectionWrapper) first).getCurrentUUID();
		assertEquals(2, ds.getNoOfActiveConnections());
		assertTrue(ds.getActiveConnections().contains(uuid));
		// A threshold of 0 ms followed by a 20 ms pause makes both open connections count as
		// long-running.
		ds.setLongRunConnThreshold(0);
		Thread.sleep(20);
		assertEquals(2, ds.getNoOfLongRunningConnections());

		// Closing by UUID closes the wrapped connection and drops it from tracking. Closing the
		// second connection with close() untracks it as well, bringing the count to 0.
		assertTrue(ds.closeConnection(uuid));
		assertTrue(first.isClosed());
		assertEquals(1, ds.getNoOfActiveConnections());
		assertFalse(ds.getActiveConnections().contains(uuid));
		second.close();
		assertEquals(0, ds.getNoOfActiveConnections());
		ds.close();
	}

	@Test
	public void passwordChangeTakesEffectOnReinit() throws Exception {
		DSPDataSource ds = new DSPDataSource(config("password"));
		Connection conn = ds.getConnection();
		conn.createStatement().execute("alter user dsp set password 'changed-secret'");
		conn.close();

		// the pool comes back with the old password only to be refused
		assertFalse(ds.reInitialize());
		assertEquals("ERROR", ds.getState());

		// changeConfig sets the password that the next reInitialize uses, which moves the state
		// from ERROR back to STARTED.
		ds.changeConfig("password", "changed-secret");
		assertTrue(ds.reInitialize());
		assertEquals("STARTED", ds.getState());
		assertEquals("OK", ds.testConnection());
		ds.close();
	}
}
