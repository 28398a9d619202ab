/*
 * Keeps one JDBC connection per thread, drawn from a pooled data source that is built from a
 * classpath properties file when the class loads. getConnection fills the thread's slot on first
 * use. commit and rollBack act on that connection, and closeConnection closes it and empties the
 * slot. The other methods close JDBC resources while logging failures, unwrap wrapper and pool
 * layers to reach driver objects, and build numeric keys from two longs.
 */
package com.renvetro.dsp.common.persistent;

import com.renvetro.dsp.common.util.CommonUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

import org.apache.commons.dbcp.DelegatingCallableStatement;
import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.DelegatingPreparedStatement;
import org.apache.log4j.Logger;

/**
 * Utility class to manage connection.
 */
public class DBUtil {

	private static final Logger log = Logger.getLogger(DBUtil.class);

	// Thread local for connection.
	private static ThreadLocal<Connection> _connection = new ThreadLocal<Connection>();

	private static DSPDataSource dataSource;

	static {
		// Runs once when the class loads; an exception from init makes class initialization fail,
		// so every later use of DBUtil fails too.
		init();
	}

	/**
	 * Init data source from prop.
	 */
	private static void init() {
		// The system property dsp.db.config takes priority; otherwise cob_db.properties is used
		// when the system property isCob is true, and db.properties when it is not.
		String fileName = System.getProperty("dsp.db.config",
				Boolean.getBoolean("isCob") ? "cob_db.properties"
						: "db.properties");
		InputStream in = null;
		try {
			in = DBUtil.class.getClassLoader().getResourceAsStream(fileName);
			if (in == null) {
				throw new IllegalStateException(
						"Unable to find db config file [" + fileName
								+ "] in classpath.");
			}

			Properties props = new Properties();
			props.load(in);

			// DSPDataSource catches its own init errors, so a bad setting leaves it in the ERROR
			// state rather than failing here.
			dataSource = new DSPDataSource(props);
		} catch (IOException e) {
			throw new IllegalStateException("Unable to initialize Data source.",
					e);
		} finally {
			CommonUtilities.IOUtil.closeQuietly(in);
		}
	}

	/**
	 * @return the dataSource
	 */
	public static DSPDataSource getDSPDataSource() {
		return dataSource;
	}

	/**
	 * Close connection and clear thread local.
	 */
	public static void closeConnection() {
		Connection conn = _connection.get();
		if (conn == null)
			return;

		try {
			conn.close();
		} catch (SQLException e) {
			log.warn("Close connection failed. " + e);
		} finally {
			// The slot is cleared even when close throws, so the next getConnection on this thread
			// opens a fresh connection.
			_connection.remove();
		}
	}

	/**
	 * Close connection in pool.
	 */
	public static void closePoolConnection(Connection connInPool) {
		if (connInPool == null)
			return;

		try {
			if (dataSource != null) {
				dataSource.closePoolConnection(connInPool);
			}
		} catch (Exception e) {
			log.warn("Remove db physical connection failed. " + e);
		}

	}

	public static void closeStatement(Statement statement) {
		try {
			if (statement != null)
				statement.close();
		} catch (SQLException e) {
			log.warn("Close statement failed.", e);
		}
	}

	public static void closeResultSet(ResultSet resultSet) {
		try {
			if (resultSet != null)
				resultSet.close();
		} catch (SQLException e) {
			log.warn("Close statement failed.", e);
		}
	}

	public static void rollBack() {
		Connection conn = _connection.get();
		if (conn == null)
			return;
		try {
			conn.rollback();
		} catch (SQLException e) {
			log.warn("Roll back failed.", e);
		}
	}

	public static void commit() throws SQLException {
		Connection conn = _connection.get();
		if (conn != null) {
			conn.commit();
		}
	}

	private static Connection getNewConnection() throws SQLException {

		return dataSource.getConnection();

	}

	private static Connection getSpecificNewConnection(
			DSPDataSource specDataSource) throws SQLException {

		return specDataSource.getConnection();

	}

	public static void setConnection(Connection conn) {
		_connection.set(conn);
	}

	/**
	 * Get connection.
	 */
	public static Connection getConnection() throws SQLException {
		// The first call on a thread opens a connection and stores it. Later calls on that thread
		// return the same one until closeConnection clears the slot.
		Connection conn = _connection.get();

		if (conn != null) {
			return conn;
		}

		conn = getNewConnection();
		_connection.set(conn);
		return conn;
	}

	public static Connection getSpecificConnection(DSPDataSource specDataSource)
			throws SQLException {
		Connection conn = _connection.get();

		// An existing thread connection is returned as is, even if it came from another data
		// source; specDataSource is used only when the slot is empty.
		if (conn != null) {
			return conn;
		}

		conn = getSpecificNewConnection(specDataSource);
		_connection.set(conn);
		return conn;
	}

	/*
	 * Get innermost physical connection.
	 */
	public static Connection getInnerConnection(Connection conn) {

		// Peels off the DSPConnectionWrapper first and then the whole DBCP delegate chain. A null
		// innermost delegate keeps the connection from the previous step.
		if (conn instanceof DSPConnectionWrapper) {
			conn = ((DSPConnectionWrapper) conn).getConnection();
		}

		if (conn instanceof DelegatingConnection) {
			Connection tempCon = ((DelegatingConnection) conn)
					.getInnermostDelegate();
			if (tempCon != null)
				conn = tempCon;
		}

		return conn;

	}

	/*
	 * Get inner pool connection with object pool.
	 */
	public static Connection getPoolConnection(Connection conn) {

		try {
			if (conn instanceof DSPConnectionWrapper) {
				conn = ((DSPConnectionWrapper) conn).getConnection();
			}

			// Only one DBCP layer is removed here, the same step that
			// DSPDataSource.closePoolConnection takes before invalidating the result in the pool.
			if (conn instanceof DelegatingConnection) {
				Connection tempCon = ((DelegatingConnection) conn)
						.getDelegate();
				if (tempCon != null)
					conn = tempCon;
			}

			return conn;
		} catch (Exception ex) {

			log.warn("getPoolConnection", ex);
			return null;

		}

	}

	public static OracleCallableStatement getOracleCallableStatement(
			CallableStatement stmt) {
		OracleCallableStatement oracleStmt = null;
		// A statement that is neither a DBCP delegating statement nor an Oracle statement fails
		// the cast with ClassCastException.
		if (stmt instanceof DelegatingCallableStatement)
			oracleStmt = (OracleCallableStatement) ((DelegatingCallableStatement) stmt)
					.getInnermostDelegate();
		else
			oracleStmt = (OracleCallableStatement) stmt;
		return oracleStmt;
	}

	public static OraclePreparedStatement getOraclePreparedStatement(
			PreparedStatement stmt) {
		OraclePreparedStatement oracleStmt = null;
		if (stmt instanceof DelegatingPreparedStatement)
			oracleStmt = (OraclePreparedStatement) ((DelegatingPreparedStatement) stmt)
					.getInnermostDelegate();
		else
			oracleStmt = (OraclePreparedStatement) stmt;
		return oracleStmt;
	}

	public static boolean isErrCodeOfTypeDataFormatErr(int errorCode) {
		return dataSource.isErrCodeOfTypeDataFormatErr(errorCode);
	}

	public static boolean isErrCodeOfTypeDBAccessErr(int errorCode) {
		return dataSource.isErrCodeOfTypeDBAccessErr(errorCode);
	}

	private static final BigDecimal minLong = new BigDecimal(Long.MIN_VALUE);

	/**
	 * Concatenates the decimal text of asOfD with the shifted validD and parses the result. For
	 * example, asOfD 5 and validD -1 give 59223372036854775807.
	 */
	public static BigDecimal genComDate(long validD, long asOfD) {
		return new BigDecimal(asOfD + get19StrExpr(validD));
	}

	/*
	 * Shift the value by -Long.MIN_VALUE so that it becomes non-negative and
	 * return it as a string. Negative inputs are zero padded to 19 digits,
	 * e.g. Long.MIN_VALUE gives "0000000000000000000".
	 */
	public static String get19StrExpr(long validD) {
		String expr = null;
		// Negative values shifted by 2^63 fall in 0..Long.MAX_VALUE, so long arithmetic is enough.
		// Non-negative values would pass Long.MAX_VALUE, so BigDecimal is used: 0 gives
		// 9223372036854775808, and the result has 20 digits once the sum reaches 10^19.
		if (validD < 0)
			expr = String.format("%019d", validD - Long.MIN_VALUE);
		else
			expr = new BigDecimal(validD).subtract(minLong).toString();
		return expr;
	}

}
