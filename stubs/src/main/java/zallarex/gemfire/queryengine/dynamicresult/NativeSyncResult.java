// Stand-in for the outside zallarex framework: a fully fetched result held in memory.
package zallarex.gemfire.queryengine.dynamicresult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class NativeSyncResult<V> implements DynamicResult<V> {

    private final List<V> rows;
    private int cursor;
    private List<String> metaData = new ArrayList<String>();

    /**
     * @param pieces the rows, as consecutive pieces
     */
    public NativeSyncResult(ArrayList<List<V>> pieces) {
        rows = new ArrayList<V>();
        for (List<V> piece : pieces) {
            rows.addAll(piece);
        }
    }

    /**
     * @param rows the rows
     */
    public NativeSyncResult(List<V> rows) {
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public V next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return rows.get(cursor++);
    }

    @Override
    public Iterator<V> iterator() {
        return Collections.unmodifiableList(rows).iterator();
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public List<String> getMetaData() {
        return metaData;
    }

    public void setMetaData(ArrayList<String> metaData) {
        this.metaData = metaData == null ? new ArrayList<String>() : metaData;
    }
}
