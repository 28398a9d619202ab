// Stand-in for the outside zallarex framework: a query result that is read as an iterator over its rows.
package zallarex.gemfire.queryengine.dynamicresult;

import java.util.Iterator;
import java.util.List;

public interface DynamicResult<T> extends Iterator<T> {

    /**
     * @return a new iterator over all rows, independent of this result's own position
     */
    Iterator<T> iterator();

    /**
     * @return the number of rows
     */
    int size();

    /**
     * @return the column names (never null)
     */
    List<String> getMetaData();
}
