// Stand-in for the outside zallarex framework: several results read one after the other as one result.
package zallarex.gemfire.queryengine.dynamicresult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class DynamicResultChain<V> implements DynamicResult<V> {

    private final ArrayList<DynamicResult<V>> results;
    private int current;

    public DynamicResultChain(ArrayList<DynamicResult<V>> results) {
        this.results = results;
    }

    @Override
    public boolean hasNext() {
        while (current < results.size()) {
            if (results.get(current).hasNext()) {
                return true;
            }
            current++;
        }
        return false;
    }

    @Override
    public V next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return results.get(current).next();
    }

    @Override
    public Iterator<V> iterator() {
        final List<Iterator<V>> iterators = new ArrayList<Iterator<V>>();
        for (DynamicResult<V> result : results) {
            iterators.add(result.iterator());
        }
        return new Iterator<V>() {
            private int i;

            @Override
            public boolean hasNext() {
                while (i < iterators.size()) {
                    if (iterators.get(i).hasNext()) {
                        return true;
                    }
                    i++;
                }
                return false;
            }

            @Override
            public V next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return iterators.get(i).next();
            }
        };
    }

    @Override
    public int size() {
        int size = 0;
        for (DynamicResult<V> result : results) {
            size += result.size();
        }
        return size;
    }

    /**
     * @return the column names of the first part that has any
     */
    @Override
    public List<String> getMetaData() {
        for (DynamicResult<V> result : results) {
            List<String> metaData = result.getMetaData();
            if (metaData != null && !metaData.isEmpty()) {
                return metaData;
            }
        }
        return Collections.emptyList();
    }
}
