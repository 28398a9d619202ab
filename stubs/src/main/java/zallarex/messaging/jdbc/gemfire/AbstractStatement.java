// Stand-in for the outside zallarex framework: base of the statements a GFIGemfireConnection creates.
package zallarex.messaging.jdbc.gemfire;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Properties;
import java.util.Set;

/**
 * Subclasses implement executeQuery; members a subclass does not provide are not supported.
 */
public abstract class AbstractStatement implements Statement {

    protected GFIGemfireConnection conn;
    protected Properties prop;
    @SuppressWarnings("rawtypes")
    protected Set regionNames;
    private int fetchSize;
    private boolean closed;

    /**
     * Called once by the connection right after the statement is created.
     */
    @SuppressWarnings("rawtypes")
    public void init(GFIGemfireConnection conn, Properties prop, Set regionNames) throws SQLException {
        this.conn = conn;
        this.prop = prop;
        this.regionNames = regionNames;
    }

    protected void checkClosed() throws SQLException {
        if (closed) {
            throw new SQLException("Statement is closed");
        }
    }

    @Override
    public void close() throws SQLException {
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return conn;
    }

    @Override
    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    /**
     * Any size is stored here, even a negative one or one set after close, whereas the
     * java.sql.Statement contract has setFetchSize throw SQLException when the size is negative or
     * the statement is closed.
     */
    @Override
    public void setFetchSize(int fetchSize) throws SQLException {
        this.fetchSize = fetchSize;
    }

    private static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException();
    }

    // Not supported:
    public void addBatch(String a0) throws SQLException { throw unsupported(); }
    public void cancel() throws SQLException { throw unsupported(); }
    public void clearBatch() throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public void closeOnCompletion() throws SQLException { throw unsupported(); }
    public boolean execute(String a0) throws SQLException { throw unsupported(); }
    public boolean execute(String a0, String[] a1) throws SQLException { throw unsupported(); }
    public boolean execute(String a0, int a1) throws SQLException { throw unsupported(); }
    public boolean execute(String a0, int[] a1) throws SQLException { throw unsupported(); }
    public int[] executeBatch() throws SQLException { throw unsupported(); }
    public int executeUpdate(String a0) throws SQLException { throw unsupported(); }
    public int executeUpdate(String a0, String[] a1) throws SQLException { throw unsupported(); }
    public int executeUpdate(String a0, int a1) throws SQLException { throw unsupported(); }
    public int executeUpdate(String a0, int[] a1) throws SQLException { throw unsupported(); }
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public ResultSet getGeneratedKeys() throws SQLException { throw unsupported(); }
    public int getMaxFieldSize() throws SQLException { throw unsupported(); }
    public int getMaxRows() throws SQLException { throw unsupported(); }
    public boolean getMoreResults() throws SQLException { throw unsupported(); }
    public boolean getMoreResults(int a0) throws SQLException { throw unsupported(); }
    public int getQueryTimeout() throws SQLException { throw unsupported(); }
    public ResultSet getResultSet() throws SQLException { throw unsupported(); }
    public int getResultSetConcurrency() throws SQLException { throw unsupported(); }
    public int getResultSetHoldability() throws SQLException { throw unsupported(); }
    public int getResultSetType() throws SQLException { throw unsupported(); }
    public int getUpdateCount() throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.Statement contract has getWarnings return null when there
     * are no warnings.
     */
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
    public boolean isPoolable() throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.Wrapper contract has isWrapperFor answer true or false.
     */
    public boolean isWrapperFor(Class<?> a0) throws SQLException { throw unsupported(); }
    public void setCursorName(String a0) throws SQLException { throw unsupported(); }
    public void setEscapeProcessing(boolean a0) throws SQLException { throw unsupported(); }
    public void setFetchDirection(int a0) throws SQLException { throw unsupported(); }
    public void setMaxFieldSize(int a0) throws SQLException { throw unsupported(); }
    public void setMaxRows(int a0) throws SQLException { throw unsupported(); }
    public void setPoolable(boolean a0) throws SQLException { throw unsupported(); }
    public void setQueryTimeout(int a0) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a0) throws SQLException { throw unsupported(); }
}
