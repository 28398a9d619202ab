// Stand-in for the outside zallarex framework: a JDBC connection whose URL is a client alias; it creates the configured statement class.
package zallarex.messaging.jdbc.gemfire;

import java.io.Closeable;
import java.io.IOException;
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
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Connection properties: "statement.class" names the statement class createStatement builds
 * (default QueryEngineStatement), "regions" an optional comma-separated list of region names handed
 * to the statements. Each statement gets its own copy of the properties.
 */
public class GFIGemfireConnection implements Connection {

    private static final String STATEMENT_CLASS = "statement.class";

    private final String url;
    private final Properties info;
    private final Set<String> regionNames = new HashSet<String>();
    private final Map<Class<?>, Map<String, Object>> localProperties = new HashMap<Class<?>, Map<String, Object>>();
    private final List<Closeable> closeableHooks = new ArrayList<Closeable>();
    private final List<Statement> statements = new ArrayList<Statement>();
    private boolean closed;

    /**
     * @param url the client alias
     * @param info the connection properties
     */
    public GFIGemfireConnection(String url, Properties info) {
        this.url = url;
        this.info = info == null ? new Properties() : info;
        String regions = this.info.getProperty("regions");
        if (regions != null) {
            for (String region : regions.split(",")) {
                if (region.trim().length() > 0) {
                    regionNames.add(region.trim());
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the map the given statement class keeps on this connection (the same map on every call)
     */
    public synchronized Map<String, Object> getLocalProperties(Class<?> statementClass) {
        Map<String, Object> local = localProperties.get(statementClass);
        if (local == null) {
            local = new HashMap<String, Object>();
            localProperties.put(statementClass, local);
        }
        return local;
    }

    /**
     * @param hook closed when this connection closes
     */
    public synchronized void addCloseableHook(Closeable hook) {
        closeableHooks.add(hook);
    }

    @Override
    public synchronized Statement createStatement() throws SQLException {
        if (closed) {
            throw new SQLException("Connection is closed");
        }
        String className = info.getProperty(STATEMENT_CLASS, QueryEngineStatement.class.getName());
        AbstractStatement statement;
        try {
            statement = (AbstractStatement) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new SQLException("Can not create statement " + className, e);
        }
        Properties prop = new Properties();
        prop.putAll(info);
        statement.init(this, prop, new HashSet<String>(regionNames));
        statements.add(statement);
        return statement;
    }

    /**
     * Closes the statements created here, then the hooks.
     */
    @Override
    public synchronized void close() throws SQLException {
        if (closed) {
            return;
        }
        closed = true;
        SQLException failure = null;
        for (Statement statement : statements) {
            try {
                statement.close();
            } catch (SQLException e) {
                failure = e;
            }
        }
        for (Closeable hook : closeableHooks) {
            try {
                hook.close();
            } catch (IOException e) {
                failure = new SQLException("Closing " + hook + " failed", e);
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public synchronized boolean isClosed() throws SQLException {
        return closed;
    }

    private static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException();
    }

    // Not supported:
    public void abort(Executor a0) throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public void commit() throws SQLException { throw unsupported(); }
    public Array createArrayOf(String a0, Object[] a1) throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    public Statement createStatement(int a0, int a1) throws SQLException { throw unsupported(); }
    public Statement createStatement(int a0, int a1, int a2) throws SQLException { throw unsupported(); }
    public Struct createStruct(String a0, Object[] a1) throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas a JDBC connection is in auto-commit mode by default and reports that
     * from getAutoCommit.
     */
    public boolean getAutoCommit() throws SQLException { throw unsupported(); }
    public String getCatalog() throws SQLException { throw unsupported(); }
    public Properties getClientInfo() throws SQLException { throw unsupported(); }
    public String getClientInfo(String a0) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    public int getNetworkTimeout() throws SQLException { throw unsupported(); }
    public String getSchema() throws SQLException { throw unsupported(); }
    public int getTransactionIsolation() throws SQLException { throw unsupported(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.Connection contract has getWarnings return null when there
     * are no warnings.
     */
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public boolean isReadOnly() throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.Connection contract has isValid return true or false and
     * throw only for a negative timeout.
     */
    public boolean isValid(int a0) throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.Wrapper contract has isWrapperFor answer true or false.
     */
    public boolean isWrapperFor(Class<?> a0) throws SQLException { throw unsupported(); }
    public String nativeSQL(String a0) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint a0) throws SQLException { throw unsupported(); }
    public void rollback() throws SQLException { throw unsupported(); }
    public void rollback(Savepoint a0) throws SQLException { throw unsupported(); }
    public void setAutoCommit(boolean a0) throws SQLException { throw unsupported(); }
    public void setCatalog(String a0) throws SQLException { throw unsupported(); }
    public void setClientInfo(Properties a0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(String a0, String a1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setHoldability(int a0) throws SQLException { throw unsupported(); }
    public void setNetworkTimeout(Executor a0, int a1) throws SQLException { throw unsupported(); }
    public void setReadOnly(boolean a0) throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String a0) throws SQLException { throw unsupported(); }
    public void setSchema(String a0) throws SQLException { throw unsupported(); }
    public void setTransactionIsolation(int a0) throws SQLException { throw unsupported(); }
    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a0) throws SQLException { throw unsupported(); }
}
