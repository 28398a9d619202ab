/*
 * JDBC statement that sends queries through a split-support provider, which runs each query as
 * parallel sub-queries. One provider is created per connection, stored in the connection's local
 * properties and registered as a close hook, so it is closed with the connection and shared by
 * that connection's statements. When "Asynchronous_Fetch" is true, "select *" queries use
 * piecewise execution and every other query uses the synchronous path.
 */
package zallarex.messaging.jdbc.gemfire;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Statement which can support split query.
 * 
 * 
 */
public class SplitSupportStatement extends QueryEngineStatement {

    /**
     * Package-visible so the splitter can log through it.
     */
    final static Logger LOGGER = Logger.getLogger(SplitSupportStatement.class);
    
    private static final String PROP_PIECEWISE = "Asynchronous_Fetch";

    private SplitSupportProvider provider;

    /**
     * Whether use the piecewise query, it is calculated from the
     * PROP_PIECEWISE property.
     */
    protected boolean piecewise;

    @Override
    public void init(GFIGemfireConnection conn, Properties prop, Set regionNames) throws SQLException {
        super.init(conn, prop, regionNames);
        // Missing or any value other than "true" (in any case) turns piecewise mode off.
        piecewise = "true".equalsIgnoreCase(prop.getProperty(PROP_PIECEWISE, "false"));
        Map connLocal = conn.getLocalProperties(SplitSupportStatement.class);
        // Locking the per-connection map makes statements initialised at the same time on one
        // connection share a single provider. An empty map means no provider has been stored yet.
        synchronized (connLocal) {
            if (connLocal.isEmpty()) {
                provider = getProvider();
                connLocal.put("provider", provider);
                conn.addCloseableHook(provider);
            } else {
                provider = (SplitSupportProvider) connLocal.get("provider");
            }
        }
    }

    @Override
    protected JdbcCMDRegionFactory getJdbcCmdRegionFactory() throws SQLException {
        // The factory is resolved once. If the superclass reports the "cmd-region-factory" state,
        // the default `CMDRegionProvider` is used; any other error is rethrown.
        if (factory == null) {
            try {
                super.getJdbcCmdRegionFactory();
            } catch (SQLException ex) {
                // no cmd-region-factory used, use default
                if("cmd-region-factory".equals(ex.getSQLState())){
                    factory = new CMDRegionProvider();
                    factory.init(prop);
                }else{
                    throw  ex;
                }
                
            }
        }
        return factory;
    }
    
    private SplitSupportProvider getProvider()  throws SQLException{
        try {
            // rows carry the platform's generic model under the DataSerializer id that its class
            // registers when loaded, as the first-generation client loads it
            Class.forName("com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl");
        } catch (ClassNotFoundException e) {
            throw new SQLException(e);
        }
        RegionSpliter s = null;
        // Only "dynamic" selects the configuration-based splitter; a missing or other value uses
        // `SimpleRegionSpliter`.
        String loadType = prop.getProperty("loadType");
        if("dynamic".equals(loadType)){
            try {
                s = DSPRegionSpliter.getInstance(prop);
            } catch (Exception e) {
                LOGGER.error("Read dynamic config failed.", e);
                // The cause goes to the log and is not attached to the thrown exception.
                throw new SQLException("Read dynamic config failed.");
            }
        }else{
            s = new SimpleRegionSpliter();
        }
        return new SplitSupportProvider(s);
    }

    /**
     * Accepts "select * from ..." and "select distinct * from ..." in any case, across lines.
     */
    private static final Pattern pattern = Pattern.compile("\\s*select\\s+(distinct\\s+)?\\*\\s+from\\s+.+", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        checkClosed();
        // The previous result set is closed before its field is replaced.
        if (resultSet != null) {
            resultSet.close();
        }
        try {
            // Piecewise execution applies only to "select *" queries; count and other queries
            // always go through `syncQuery`.
            if (piecewise && pattern.matcher(sql).matches()) {//"select * from" query
                resultSet = new GFIGemfireDynamicResultSet(provider.piecewiseQuery(this,sql));
            } else {
                resultSet = new GFIGemfireDynamicResultSet(provider.syncQuery(this,sql));
            }
            return resultSet;
        } catch (Exception e) {
            // Every failure, including `QueryException`, is turned into a JDBC exception by the
            // helper.
            throw GFIGemfireHelper.createException(e);
        }
    }

}
