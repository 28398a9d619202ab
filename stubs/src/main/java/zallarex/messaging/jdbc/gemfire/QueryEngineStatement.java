// Stand-in for the outside zallarex framework: a statement that runs its SQL, an OQL, through a QueryEngine.
package zallarex.messaging.jdbc.gemfire;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import zallarex.gemfire.queryengine.QueryEngine;
import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;
import zallarex.gemfire.queryengine.exception.QueryException;
import zallarex.messaging.gemfire.util.GemfireResourceRepo;

/**
 * The property "cmd-region-factory" names the JdbcCMDRegionFactory class the QueryEngine gets its
 * command regions from. The QueryEngine uses the JVM's GemFire cache, made from the properties'
 * GemFire settings (GemfireResourceRepo) when there is none yet.
 */
public class QueryEngineStatement extends AbstractStatement implements IQueryEngine {

    /** The property naming the factory class, and the SQLState when it is not set. */
    private static final String CMD_REGION_FACTORY = "cmd-region-factory";

    protected JdbcCMDRegionFactory factory;
    protected ResultSet resultSet;
    private QueryEngine engine;

    /**
     * @return the factory, built and initialised from the properties on first use
     * @throws SQLException with SQLState "cmd-region-factory" when no factory class is set
     */
    protected JdbcCMDRegionFactory getJdbcCmdRegionFactory() throws SQLException {
        if (factory == null) {
            String className = prop.getProperty(CMD_REGION_FACTORY);
            if (className == null) {
                throw new SQLException("Property " + CMD_REGION_FACTORY + " is not set", CMD_REGION_FACTORY);
            }
            try {
                JdbcCMDRegionFactory f = (JdbcCMDRegionFactory) Class.forName(className).getDeclaredConstructor()
                        .newInstance();
                f.init(prop);
                factory = f;
            } catch (Exception e) {
                throw new SQLException("Can not create " + CMD_REGION_FACTORY + " " + className, e);
            }
        }
        return factory;
    }

    private synchronized QueryEngine getQueryEngine() throws SQLException {
        if (engine == null) {
            GemfireResourceRepo.getRepository().init(prop);
            engine = new QueryEngine(getJdbcCmdRegionFactory(), prop);
        }
        return engine;
    }

    /**
     * @param parameters optionally a HashMap&lt;String,Object&gt; of query properties
     */
    @SuppressWarnings("unchecked")
    @Override
    public DynamicResult<Object> sendQuery(String oql, Object... parameters) throws QueryException, SQLException {
        if (parameters.length > 0) {
            return getQueryEngine().syncQuery(oql, (HashMap<String, Object>) parameters[0]);
        }
        return getQueryEngine().syncQuery(oql);
    }

    /**
     * @param parameters none are taken
     */
    @Override
    public DynamicResult<Object> sendPiecewiseQuery(String oql, Object... parameters) throws QueryException,
            SQLException {
        return getQueryEngine().piecewiseQuery(oql);
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        checkClosed();
        if (resultSet != null) {
            resultSet.close();
        }
        try {
            resultSet = new GFIGemfireDynamicResultSet(sendQuery(sql));
            return resultSet;
        } catch (Exception e) {
            throw GFIGemfireHelper.createException(e);
        }
    }

    @Override
    public void close() throws SQLException {
        if (resultSet != null) {
            resultSet.close();
        }
        super.close();
    }
}
