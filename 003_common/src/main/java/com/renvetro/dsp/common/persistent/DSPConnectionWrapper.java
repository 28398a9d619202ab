/*
 * Implements the JDBC Connection interface by forwarding each call to one pooled connection, and
 * keeps a record of the caller next to it. The caller record is a single CallerInfo held in a
 * volatile field; the constructor fills it from the stack at creation, and setCaller swaps in a
 * whole new one later. Only close reaches back into the data source, and unwrap and isWrapperFor
 * look at the wrapper before the pooled connection.
 */
package com.renvetro.dsp.common.persistent;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection handed out by DSPDataSource. Every JDBC call goes to the pooled connection; the
 * wrapper adds who fetched it and when (CallerInfo), and on close gives the connection back to
 * the pool and drops itself from the data source's active list.
 */
public class DSPConnectionWrapper implements Connection {

	/**
	 * Final and set once in the constructor; every Connection method below uses this reference and
	 * no other.
	 */
	private final Connection conn;

	/**
	 * Used only by close, which passes this wrapper to removeConnection; no other method touches
	 * the data source.
	 */
	private final DSPDataSource dataSource;

	/**
	 * Volatile so that a CallerInfo set by setCaller on one thread is seen by another thread that
	 * calls the getters or toString. The record is replaced as a whole and never changed here.
	 * getLastCallerStartTime and getCurrentUUID each read the field separately, though, so a
	 * setCaller between those two calls can give values from two different records.
	 */
	private volatile CallerInfo callerInfo;

	public DSPConnectionWrapper(Connection conn, DSPDataSource dataSource) {
		this.conn = conn;
		this.dataSource = dataSource;
		// The Throwable is never thrown. It only captures the stack of whoever builds the wrapper,
		// so a wrapper has caller data even if setCaller is never called.
		this.callerInfo = new CallerInfo(new Throwable());
	}

	/**
	 * The wrapped pool connection.
	 */
	public Connection getConnection() {
		return conn;
	}

	/**
	 * Records a new caller: its stack, the current time and a new UUID.
	 */
	public void setCaller(Throwable stack) {
		// The caller creates the Throwable, so the recorded stack shows the place where the
		// connection was fetched, not this method.
		this.callerInfo = new CallerInfo(stack);
	}

	public long getLastCallerStartTime() {
		// Reads the latest record, whether it came from the constructor or from the last
		// setCaller.
		return callerInfo.getStartTime();
	}

	public String getCurrentUUID() {
		return callerInfo.getUUID();
	}

	/**
	 * Returns the connection to the pool, then removes this wrapper from the data source's active
	 * list, even when the close fails.
	 */
	@Override
	public void close() throws SQLException {
		try {
			// If this throws, the finally block still runs and the exception then propagates, so a
			// failed close never leaves the wrapper in the active list.
			conn.close();
		} finally {
			dataSource.removeConnection(this);
		}
	}

	@Override
	public String toString() {
		// Produces two lines: the pooled connection's own toString, then the caller record's.
		return "Connection: " + conn + "\n" + callerInfo;
	}

	/**
	 * From here down to unwrap, each method passes its arguments unchanged to conn and returns
	 * conn's result, or throws conn's SQLException.
	 */
	@Override
	public Statement createStatement() throws SQLException {
		return conn.createStatement();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return conn.prepareCall(sql);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return conn.nativeSQL(sql);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Settings such as auto-commit, read-only, catalog, isolation and schema change the pooled
		// connection itself, and close does not reset them.
		conn.setAutoCommit(autoCommit);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return conn.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		conn.commit();
	}

	@Override
	public void rollback() throws SQLException {
		conn.rollback();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return conn.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return conn.getMetaData();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		conn.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return conn.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		conn.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return conn.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		conn.setTransactionIsolation(level);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return conn.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return conn.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		conn.clearWarnings();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn.createStatement(resultSetType, resultSetConcurrency);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return conn.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		conn.setTypeMap(map);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		conn.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return conn.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return conn.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return conn.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		conn.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		conn.releaseSavepoint(savepoint);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		return conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		return conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return conn.prepareStatement(sql, autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return conn.prepareStatement(sql, columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return conn.prepareStatement(sql, columnNames);
	}

	@Override
	public Clob createClob() throws SQLException {
		return conn.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return conn.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return conn.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return conn.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return conn.isValid(timeout);
	}

	/**
	 * Declares SQLClientInfoException, as the Connection interface does, so only that exception
	 * type can come from the pooled connection here.
	 */
	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		conn.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		conn.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return conn.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return conn.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return conn.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return conn.createStruct(typeName, attributes);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		conn.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return conn.getSchema();
	}

	/**
	 * Only close calls removeConnection, so after abort the wrapper stays in the data source's
	 * active list until close is also called.
	 */
	@Override
	public void abort(Executor executor) throws SQLException {
		conn.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		conn.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return conn.getNetworkTimeout();
	}

	/**
	 * The wrapper itself, or whatever the pooled connection unwraps to.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// The wrapper is checked first. So unwrap(Connection.class) or
		// unwrap(DSPConnectionWrapper.class) returns this wrapper, not the pooled connection;
		// getConnection is the way to reach the pooled connection itself.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		// Any interface the wrapper does not implement is left to the pooled connection, which may
		// unwrap it or throw SQLException.
		return conn.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Gives the same answer as unwrap: true for any type this wrapper implements, otherwise
		// whatever the pooled connection says.
		return iface.isInstance(this) || conn.isWrapperFor(iface);
	}
}
