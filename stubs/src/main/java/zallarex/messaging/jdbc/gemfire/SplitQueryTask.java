// Stand-in for the outside zallarex framework: runs one sub query of a split query.
package zallarex.messaging.jdbc.gemfire;

import java.util.concurrent.Callable;

import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;

/**
 * The result type V is the caller's choice; the rows are whatever the query engine returns.
 */
public class SplitQueryTask<V> implements Callable<DynamicResult<V>> {

    public enum Method {
        sendQuery, sendPiecewiseQuery
    }

    private final IQueryEngine queryEngine;
    private final Method method;
    private final Object[] parameters;

    /**
     * @param parameters the OQL, then optionally an Object[] of further arguments for the method
     */
    public SplitQueryTask(IQueryEngine queryEngine, Method method, Object[] parameters) {
        this.queryEngine = queryEngine;
        this.method = method;
        this.parameters = parameters;
    }

    @SuppressWarnings("unchecked")
    @Override
    public DynamicResult<V> call() throws Exception {
        String oql = (String) parameters[0];
        Object[] args = parameters.length > 1 && parameters[1] != null ? (Object[]) parameters[1] : new Object[0];
        switch (method) {
        case sendPiecewiseQuery:
            return (DynamicResult<V>) queryEngine.sendPiecewiseQuery(oql, args);
        default:
            return (DynamicResult<V>) queryEngine.sendQuery(oql, args);
        }
    }
}
