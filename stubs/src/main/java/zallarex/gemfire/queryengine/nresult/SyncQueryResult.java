// Stand-in for the outside zallarex framework: the result of a synchronous query.
package zallarex.gemfire.queryengine.nresult;

import java.util.ArrayList;
import java.util.List;

import zallarex.gemfire.queryengine.dynamicresult.NativeSyncResult;

public class SyncQueryResult<T> extends NativeSyncResult<T> {

    @SuppressWarnings("unchecked")
    public SyncQueryResult(ArrayList<Object> payload) {
        super((List<T>) (List<?>) payload);
    }
}
