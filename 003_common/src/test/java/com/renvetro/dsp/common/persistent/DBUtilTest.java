/*
 * Runs a create, an insert, a commit and a parameterised select through the connection DBUtil
 * hands out. DBUtil's helpers close the statements, the result set and the connection.
 */
package com.renvetro.dsp.common.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * DBUtil over the db.properties of the test class path (H2 in Oracle mode, encrypted password).
 */
public class DBUtilTest {

	@Test
	public void parameterisedQueryThroughDBUtil() throws Exception {
		Connection conn = DBUtil.getConnection();
		try {
			conn.createStatement().execute("create table book (id number(10) primary key, location varchar2(10))");
			PreparedStatement insert = conn.prepareStatement("insert into book (id, location) values (?, ?)");
			String[] locations = { "LN", "NY", "TK" };
			for (int i = 0; i < locations.length; i++) {
				insert.setLong(1, i + 1);
				insert.setString(2, locations[i]);
				insert.executeUpdate();
			}
			DBUtil.closeStatement(insert);
			// DBUtil.commit takes no connection, so it must act on the same connection
			// getConnection returned, or the select below could miss the rows.
			DBUtil.commit();

			PreparedStatement select = conn.prepareStatement("select id from book where location = ?");
			select.setString(1, "NY");
			ResultSet rs = select.executeQuery();
			assertTrue(rs.next());
			// NY is the second location, so it was inserted with id i + 1 = 2.
			assertEquals(2, rs.getLong(1));
			assertFalse(rs.next());
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(select);
		} finally {
			// closeConnection also takes no argument and releases the connection DBUtil holds,
			// even if an assertion failed.
			DBUtil.closeConnection();
		}
	}
}
