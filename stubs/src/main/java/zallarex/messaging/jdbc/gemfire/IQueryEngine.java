// Stand-in for the outside zallarex framework: the query calls a statement offers to SplitQueryTask.
package zallarex.messaging.jdbc.gemfire;

import java.sql.SQLException;

import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;
import zallarex.gemfire.queryengine.exception.QueryException;

public interface IQueryEngine {

    DynamicResult<Object> sendQuery(String oql, Object... parameters) throws QueryException, SQLException;

    DynamicResult<Object> sendPiecewiseQuery(String oql, Object... parameters) throws QueryException, SQLException;
}
