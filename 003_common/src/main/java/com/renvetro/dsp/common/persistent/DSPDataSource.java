/*
 * Extends the DBCP BasicDataSource so that each connection it hands out is wrapped in a
 * DSPConnectionWrapper, given the caller's stack and kept in a shared list until removeConnection
 * drops it. init copies required and optional settings from a Properties object into the pool and
 * then builds it. The constructor and getConnection run init, and reInitialize closes the pool,
 * merges settings staged by changeConfig and runs it again. The MBean methods read volatile copies
 * of the settings and snapshots of the tracked list to report counts, long-running connections and
 * state, and can close one connection by UUID.
 */
package com.renvetro.dsp.common.persistent;

import com.renvetro.dsp.common.util.CommonUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.PoolableConnection;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Pooled data source that tracks its connections. It is an MBean which can be
 * managed from outside.
 */
public class DSPDataSource extends BasicDataSource implements DSPDataSourceMBean {

	/** Logger instance */
	private static Logger logger = Logger.getLogger(DSPDataSource.class);

	/** Datasource state */
	private enum STATE {
		INITIALIZING, STARTED, CLOSING, CLOSED, ERROR, REINITIALIZING
	};

	/** Data source configuration properties */
	private Properties config;

	/** Modified properties when app running. */
	private Map<String, String> modifiedConfig;

	/** Active connections */
	private List<DSPConnectionWrapper> connList = new ArrayList<DSPConnectionWrapper>();

	/**
	 * These are copies of the applied settings, set by init and read without locking by the MBean
	 * getters. volatile makes values written by a reinitialization visible to other threads.
	 */
	private volatile String driverClassName, url, username;
	private volatile int maxActive, maxIdle;
	private volatile long maxWait;
	private volatile int initialSize;
	private volatile boolean defaultAutoCommit;
	private volatile String defaultRowPrefetch;
	private volatile String dataFormatErrCodes;
	private volatile String dbAccessErrCodes;

	/**
	 * Milliseconds that a connection's last caller may hold it before it counts as long running;
	 * config key longRunningConnThreshold or setLongRunConnThreshold replaces it.
	 */
	private volatile int longRunConnThreshold = 5000;

	/** Datasource state */
	private volatile STATE state;

	/**
	 * Filled by init from the comma-separated error code settings and used by the isErrCodeOf
	 * checks.
	 */
	private Set<Integer> dataFormatErrCodesSet = new HashSet<Integer>();
	private Set<Integer> dbAccessErrCodesSet = new HashSet<Integer>();

	/**
	 * Creates the data source from the given configuration.
	 */
	public DSPDataSource(Properties config) {
		// Failures are logged and leave the state ERROR instead of throwing, so the object is
		// always built and the next getConnection retries init.
		this.state = STATE.INITIALIZING;
		this.config = config;
		try {
			init();
			this.state = STATE.STARTED;
		} catch (Exception e) {
			this.state = STATE.ERROR;
			logger.error("Error while trying to initialize data source: ", e);
		}

	}

	/**
	 * Removes by equals, so a connection that is not tracked is ignored.
	 */
	public void removeConnection(Connection conn) {
		synchronized (connList) {
			connList.remove(conn);
		}
	}

	/**
	 * Return a copied and safe connection list.
	 * 
	 */
	private List<DSPConnectionWrapper> getConnectionList() {
		// Copying under the lock lets callers iterate and call into wrappers without holding
		// connList, while other threads keep adding and removing.
		ArrayList<DSPConnectionWrapper> list;
		synchronized (connList) {
			list = new ArrayList<DSPConnectionWrapper>(connList);
		}
		return list;
	}

	/** {@inheritDoc} */
	@Override
	public String getActiveConnections() {
		StringBuffer sb = new StringBuffer();
		int index = 0;
		List<DSPConnectionWrapper> list = getConnectionList();
		sb.append("There are ").append(list.size()).append(
				" active connections\n");

		for (DSPConnectionWrapper wrapper : list) {
			sb.append(index++).append(":").append(wrapper).append("\n");
		}

		return sb.toString();
	}

	/** {@inheritDoc} */
	@Override
	public String getLongRunningConnections() {
		StringBuffer sb = new StringBuffer();
		int index = 0;
		boolean found = false;
		long currentTime = System.currentTimeMillis();
		List<DSPConnectionWrapper> list = getConnectionList();
		sb.append("There are ").append(list.size()).append(
				" active connections\n");

		for (DSPConnectionWrapper wrapper : list) {
			// A connection counts only when the time since its last caller started is strictly
			// greater than the threshold. For example, started at 1000 and now 7000 gives 6000 >
			// 5000, while a gap of exactly 5000 does not count.
			if (currentTime - wrapper.getLastCallerStartTime() > longRunConnThreshold) {
				found = true;
				sb.append(index++).append(":").append(wrapper).append("\n");
			}
		}

		// When no connection qualifies, the whole report, header included, is replaced by a single
		// message.
		if (!found) {
			sb = new StringBuffer();
			sb.append("No long running connection against given threshold ");
		}

		return sb.toString();
	}

	/** {@inheritDoc} */
	@Override
	public int getNoOfLongRunningConnections() {
		int longRunConns = 0;
		long currentTime = System.currentTimeMillis();
		List<DSPConnectionWrapper> list = getConnectionList();
		for (DSPConnectionWrapper wrapper : list) {
			if (currentTime - wrapper.getLastCallerStartTime() > longRunConnThreshold) {
				longRunConns++;
			}
		}

		return longRunConns;
	}

	/** {@inheritDoc} */
	@Override
	public int getNoOfOpenConnections() {
		// Counts the pool's own active and idle objects, unlike getNoOfActiveConnections, which
		// counts wrappers in the tracked list.
		return getNumActive() + getNumIdle();
	}

	/** {@inheritDoc} */
	@Override
	public int getNoOfActiveConnections() {
		int activeNo = 0;
		synchronized (connList) {
			activeNo = connList.size();
		}
		return activeNo;
	}

	/** {@inheritDoc} */
	@Override
	public boolean closeConnection(String uuid) {
		List<DSPConnectionWrapper> list = getConnectionList();
		for (DSPConnectionWrapper conn : list) {
			// The first wrapper whose current UUID matches is closed. A failed close is logged and
			// reported as false, as is an unknown UUID.
			if (conn.getCurrentUUID().equals(uuid)) {
				try {
					conn.close();
					return true;
				} catch (SQLException e) {
					logger.error("Error when try to close connection: ", e);
					return false;
				}
			}
		}
		logger.error("Close connection failed: UUID " + uuid + " not present");
		return false;
	}

	@Override
	public synchronized Connection getConnection() throws SQLException {

		// Any state but STARTED, such as ERROR after a failed constructor, triggers init here. If
		// init throws, its RuntimeException reaches the caller and the state stays unchanged, so
		// the next call tries again.
		if (state != STATE.STARTED) {
			init();
			state = STATE.STARTED;
		}

		Connection conn = super.getConnection();
		DSPConnectionWrapper ret = new DSPConnectionWrapper(conn, this);
		// The Throwable is created inside this call, so its stack shows the code that asked for
		// the connection.
		ret.setCaller(new Throwable());
		synchronized (connList) {
			connList.add(ret);
		}
		return ret;
	}

	/**
	 * Close connection in connection pool.
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void closePoolConnection(Connection conn) throws Exception {

		if (conn == null) {
			return;
		}
		// connectionPool is the pool that BasicDataSource builds; while it is null nothing is
		// closed.
		if (connectionPool != null) {
			if (conn instanceof DSPConnectionWrapper) {
				Connection wrapperConn = ((DSPConnectionWrapper) conn)
						.getConnection();
				// The wrapped connection must be a DBCP DelegatingConnection or the cast throws.
				// Its direct delegate is the object held by the pool, and invalidating it destroys
				// it instead of returning it for reuse.
				DelegatingConnection delegateConn = (DelegatingConnection) (wrapperConn);
				Connection poolConn = delegateConn.getDelegate();
				if (poolConn == null)
					return;
				this.connectionPool.invalidateObject(poolConn);
			} else if (conn instanceof PoolableConnection) {
				this.connectionPool.invalidateObject(conn);
			} else {
				// Connections that are neither wrapped nor poolable are simply closed.
				conn.close();
			}
		}
	}

	/**
	 * Get connection source pool.
	 * 
	 * @return the connection pool
	 */
	public GenericObjectPool getPoolSize1() {
		return this.connectionPool;
	}

	/** {@inheritDoc} */
	@Override
	public String getState() {
		return this.state.toString();
	}

	@Override
	public String getDriverClassNameX() {
		return driverClassName;
	}

	@Override
	public String getUrlX() {
		return url;
	}

	@Override
	public String getUsernameX() {
		return username;
	}

	/** {@inheritDoc} */
	@Override
	public String getPasswordX() {
		// Masks the password for MBean clients; init passes the real value to the pool through
		// setPassword.
		return "********";
	}

	@Override
	public int getMaxActiveX() {
		return maxActive;
	}

	@Override
	public int getMaxIdleX() {
		return maxIdle;
	}

	@Override
	public long getMaxWaitX() {
		return maxWait;
	}

	@Override
	public int getInitialSizeX() {
		return initialSize;
	}

	@Override
	public boolean getDefaultAutoCommitX() {
		return defaultAutoCommit;
	}

	@Override
	public String getDefaultRowPrefetch() {
		return defaultRowPrefetch;
	}

	@Override
	public String getDataFormatErrCodes() {
		return dataFormatErrCodes;
	}

	@Override
	public String getDBAccessErrCodes() {
		return dbAccessErrCodes;
	}

	@Override
	public int getLongRunConnThreshold() {
		return longRunConnThreshold;
	}

	@Override
	public void setLongRunConnThreshold(int longRunConnThreshold) {
		// Takes effect on the next report; a later init overwrites it when the config holds
		// longRunningConnThreshold.
		this.longRunConnThreshold = longRunConnThreshold;
	}

	/**
	 * Get password.
	 * 
	 * @return a masked password.
	 */
	public synchronized String getPassword() {
		return "********";
	}

	public boolean isErrCodeOfTypeDataFormatErr(int errorCode) {
		return dataFormatErrCodesSet.contains(errorCode);
	}

	public boolean isErrCodeOfTypeDBAccessErr(int errorCode) {
		return dbAccessErrCodesSet.contains(errorCode);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized boolean reInitialize() {
		// Tracked wrappers are dropped before the pool closes, so they no longer appear in reports
		// or count as active, even if callers still hold them.
		boolean success = true;
		synchronized (connList) {
			int size = connList.size();
			if (size > 0) {
				logger.warn("Reinitializing is invoked. " + size
						+ " cached connections will be lost.");
			}
			connList.clear();
		}

		this.state = STATE.REINITIALIZING;
		try {
			// Closing the BasicDataSource shuts down its pool, which init then rebuilds through
			// createDataSource.
			this.close();
			// BasicDataSource refuses to build a pool once closed, so reopen it for the new one.
			this.closed = false;
			if (modifiedConfig != null) {
				// Staged changes are merged into config before init, so they replace the startup
				// values, and they stay in config even if init then fails.
				this.config.putAll(modifiedConfig);
			}
			init();
			state = STATE.STARTED;
		} catch (Exception e) {
			success = false;
			this.state = STATE.ERROR;
			logger.error("Error while trying to re-initialize data source: ", e);
		}
		return success;
	}

	/**
	 * Every setting is pushed to BasicDataSource before createDataSource builds the pool from
	 * them. modifiedConfig is cleared only after the pool exists, so a failed init keeps the
	 * staged changes for a retry.
	 */
	private void init() {
		// Init driver name
		if (config.get("driverClassName") == null)
			throw new RuntimeException(
					"DSPDataSource initialization error: driverClassName not set");

		// driverClassName, url, username and password are required; a missing key throws before
		// any pool is built.
		this.driverClassName = config.getProperty("driverClassName");
		super.setDriverClassName(driverClassName);

		// Init DB url
		if (config.get("url") == null)
			throw new RuntimeException(
					"DSPDataSource initialization error: url not set");
		this.url = config.getProperty("url");
		super.setUrl(this.url);

		// Init DB username
		if (config.get("username") == null)
			throw new RuntimeException(
					"DSPDataSource initialization error: username not set");
		username = config.getProperty("username");
		super.setUsername(username);

		// Init DB password
		if (config.get("password") == null)
			throw new RuntimeException(
					"DSPDataSource initialization error: password not set");

		// The stored password is decrypted with EncryptionUtil, the reverse of what changeConfig
		// applies to a new password.
		String pwd = null;
		try {
			// Decrypt
			pwd = CommonUtilities.EncryptionUtil.decrypt(config.getProperty("password"));
		} catch (Exception e) {
			logger.error("Can not decrypt password", e);
		}
		super.setPassword(pwd);

		// Init max active count
		if (config.get("maxActive") != null) {
			// Numeric settings are optional. A value that is present but cannot be parsed makes
			// init log and throw, and the field keeps its old value.
			int val = 0;
			try {
				val = Integer.parseInt(config.getProperty("maxActive"));
				this.maxActive = val;
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: maxActive should be a number");
			}

			super.setMaxActive(val);
		}
		// Init initial size
		if (config.get("initialSize") != null) {
			int val = 0;
			try {
				val = Integer.parseInt(config.getProperty("initialSize"));
				this.initialSize = val;
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: initialSize should be a number");
			}
			super.setInitialSize(val);
		}

		// Init max idle
		if (config.get("maxIdle") != null) {
			int val = 0;
			try {
				val = Integer.parseInt(config.getProperty("maxIdle"));
				this.maxIdle = val;
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: maxIdle should be a number");
			}
			super.setMaxIdle(val);
		}

		// Init max wait
		if (config.get("maxWait") != null) {
			long val = 0l;
			try {
				val = Long.parseLong(config.getProperty("maxWait"));
				this.maxWait = val;
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: maxWait should be a number");
			}
			super.setMaxWait(val);
		}

		// Init defaultAutoCommit
		if (config.get("defaultAutoCommit") != null) {
			// Boolean.parseBoolean never throws: any value other than true, in any letter case,
			// means false.
			boolean val = false;
			try {
				val = Boolean.parseBoolean(config
						.getProperty("defaultAutoCommit"));
				this.defaultAutoCommit = val;
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: defaultAutoCommit should be a boolean");
			}
			super.setDefaultAutoCommit(val);
		}

		if (config.get("accessToUnderlyingConnectionAllowed") != null) {
			boolean val = false;
			try {
				val = Boolean
						.parseBoolean(config
								.getProperty("accessToUnderlyingConnectionAllowed"));
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: accessToUnderlyingConnectionAllowed should be a boolean");
			}
			super.setAccessToUnderlyingConnectionAllowed(val);
		}

		if (config.get("defaultRowPrefetch") != null) {
			defaultRowPrefetch = config.getProperty("defaultRowPrefetch");
			// Passed to the driver as a connection property rather than as a pool setting.
			super.addConnectionProperty("defaultRowPrefetch",
					defaultRowPrefetch);
		}

		dataFormatErrCodesSet.clear();
		// Codes are split on commas and each part is parsed as an int. For example, 12,34 gives
		// {12, 34}, while a space after a comma makes parseInt fail and init throw.
		if (config.get("dataFormatErrCodes") != null) {
			try {
				dataFormatErrCodes = config.getProperty("dataFormatErrCodes");
				if (dataFormatErrCodes != null) {
					for (String errCode : dataFormatErrCodes.split(",")) {
						dataFormatErrCodesSet.add(Integer.parseInt(errCode));
					}
				}
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: accessToUnderlyingConnectionAllowed should be a boolean");
			}
		}

		dbAccessErrCodesSet.clear();
		if (config.get("dbAccessErrCodes") != null) {
			try {
				dbAccessErrCodes = config.getProperty("dbAccessErrCodes");
				if (dbAccessErrCodes != null) {
					for (String errCode : dbAccessErrCodes.split(",")) {
						// The set is emptied before each init fills it, so a code removed from the
						// config leaves it.
						dbAccessErrCodesSet.add(Integer.parseInt(errCode));
					}
				}
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: accessToUnderlyingConnectionAllowed should be a boolean");
			}
		}

		// Init long running connection threshold.
		if (config.get("longRunningConnThreshold") != null) {
			try {
				this.longRunConnThreshold = Integer.parseInt(config
						.getProperty("longRunningConnThreshold"));
			} catch (Exception ex) {
				logger.error("DSPDataSource initialization error", ex);
				throw new RuntimeException(
						"DSPDataSource initialization error: longRunningConnThreshold should be an int");
			}
		}

		try {
			// Builds the pool from the settings above. An SQLException is rethrown unchecked, so
			// the constructor, getConnection and reInitialize all see a RuntimeException.
			super.createDataSource();
		} catch (SQLException ex) {
			throw new RuntimeException("Unable to create the datasource", ex);
		}
		modifiedConfig = null;
	}

	@Override
	public synchronized void changeConfig(String key, String value) {
		// Changes are only staged here and take effect at the next reInitialize; a second call
		// with the same key replaces the staged value.
		if (modifiedConfig == null)
			modifiedConfig = new ConcurrentHashMap<String, String>();

		if (key.equals("password")) {
			try {
				// Encrypt
				modifiedConfig.put(key, CommonUtilities.EncryptionUtil.encrypt(value));
			} catch (Exception e) {
				logger.error("Can not encrypt password", e);
			}
		} else {
			modifiedConfig.put(key, value);
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized Map getModifiedConfig() {
		// Returns a copy with any staged password masked, so callers cannot alter the staged map.
		Map<String, String> temp = new HashMap<String, String>();
		if (modifiedConfig != null) {
			temp.putAll(modifiedConfig);
			if (temp.containsKey("password"))
				temp.put("password", "*******");
		}
		return temp;
	}

	public String getName() {
		return "type=DataSource, name=DataSource";
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {

		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {

		return null;
	}

	@Override
	public String testConnection() {

		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String result = "FAILED.";
		// The query uses Oracle's dual table. It runs through this.getConnection, so it can
		// trigger init, and its connection is wrapped and tracked like any other.
		String sql = "select 1 from dual";

		try {
			con = this.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			// A query that returns no row leaves the bare FAILED. result; an exception instead
			// returns FAILED. followed by its stack trace.
			if (rs.next()) {
				result = "OK";
			}
		} catch (Exception e) {
			return "FAILED. "
					+ CommonUtilities.ExceptionUtil.getThrowableStackTraceAsString(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	@Override
	public boolean isDBReadOnly() {
		// Read on each call, so a change to the system property takes effect without
		// reinitializing.
		String dbReadOnly = System.getProperty("dsp.db.readonly", "false");
		return Boolean.parseBoolean(dbReadOnly);
	}
}
