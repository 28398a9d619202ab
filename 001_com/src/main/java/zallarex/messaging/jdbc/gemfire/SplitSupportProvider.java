/*
 * Runs one OQL query as several sub-queries in parallel and combines their results. The region
 * splitter turns the query into sub-OQLs. Each one is submitted as a `SplitQueryTask` to a cached
 * pool of daemon threads, and the caller waits for the futures in order. `syncQuery` adds up the
 * counts for count(*) queries and chains any other results, while `piecewiseQuery` only chains
 * them. `close` stops the pool, after which no further queries can be submitted.
 */
package zallarex.messaging.jdbc.gemfire;

import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;
import zallarex.gemfire.queryengine.dynamicresult.DynamicResultChain;
import zallarex.gemfire.queryengine.dynamicresult.NativeSyncResult;
import zallarex.gemfire.queryengine.exception.QueryException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

/**
 * Provide the split query support
 * 
 * 
 */
public class SplitSupportProvider implements Closeable{
    /**
     * The region spliter
     */
    private RegionSpliter spliter ;
    
    /**
     * Static, so thread numbers keep rising across all providers; it is used only in thread names.
     */
    private static int workerCount = 0;
    /**
     * The threads for parallel running
     */
    private ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SplitSupportProvider.Worker" + workerCount++);
            t.setDaemon(true);
            return t;
        }
    });
    
    /**
     * Constructor
     * @param service the region spliter to split region 
     */
    public SplitSupportProvider(RegionSpliter service) {
        this.spliter = service;
    }

    /**
     * Close this provider, it will stop the worker threads.
     */
    public void close() {
        // Interrupts running sub-queries; later submissions are rejected by the executor.
        pool.shutdownNow();
    }
    
    /**
     * @param queryEngine The query engine to execute this query.
     * @param method It must be one of the method defined in IQueryEngine
     * @param  parameters The parameters of the method
     * @return The sub task in form of Future (the executing future)
     * @throws Exception any exception
     */
    private <V> List<Future<DynamicResult<V>>> run(IQueryEngine queryEngine,SplitQueryTask.Method method,
            Object[] parameters)throws  Exception{
        // Slot 0 must hold the OQL string; the other slots are passed through unchanged.
        String oql = (String) parameters[0];
        List<String> list = spliter.split(oql);
        int size = list.size();
        List<Future<DynamicResult<V>>> runners = new ArrayList<Future<DynamicResult<V>>>(size);

        Object[] params;
        for (Object o : list) {
            params = new Object[parameters.length];
            // Copies every argument after the OQL into the same position, then puts the sub-OQL in
            // slot 0. For example, {oql, args} with two splits gives {sub1, args} and {sub2,
            // args}.
            System.arraycopy(parameters, 1, params, 1, params.length - 1);
            params[0] = o;
            SplitQueryTask task = new SplitQueryTask(queryEngine, method, params);
            runners.add(pool.submit(task));
        }
        return runners;
    }
    
    /**
     * Matches a whole query starting with "select count(*) from", with any spacing, in any case
     * and across line breaks.
     */
    private static Pattern count_pattern = Pattern.compile("\\s*select\\s+count\\s*\\(\\s*\\*\\s*\\)\\s+from.+", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    
    public DynamicResult<Object> syncQuery(IQueryEngine queryEngine, String oql, Object... parameters) throws QueryException {
        try {
            // The varargs array travels as one element, so each task receives {sub-OQL,
            // parameters}.
            List<Future<DynamicResult<Object>>> runners = run(queryEngine, SplitQueryTask.Method.sendQuery, new Object[] { oql, parameters });
            ArrayList<DynamicResult<Object>> values = new ArrayList<DynamicResult<Object>>();
            Future<DynamicResult<Object>> runner;
            DynamicResult<Object> ret;
            for (int i = 0, size = runners.size(); i < size; i++) {
                runner = runners.get(i);
                // Blocks on each sub-query in submission order. A failed task surfaces as an
                // exception that the outer handler wraps in `QueryException`.
                ret = runner.get();
                values.add(ret);
            }

            // A split that produced no sub-queries yields an empty result instead of an error.
            if (values.size() == 0) {
                return new NativeSyncResult<Object>(new ArrayList<List<Object>>());
            }
            // Counts are summed only when there are several sub-results; a single count result is
            // returned unchanged inside the chain. For example, sub-counts 4, 0 and 7 give one row
            // of 11.
            if (values.size() > 1 && count_pattern.matcher(oql).matches()) { //count
                int count = 0;
                int c;
                for(DynamicResult<Object> result : values){
                    // Only the first row of each sub-result is read, since a count query returns
                    // one value.
                    Object o = result.next();
                        
                        if(o instanceof Integer){
                            c = (Integer) o;
                        }else{
                            try {
                                // Non-Integer values go through their string form, so a `Long` 5
                                // or the string "5" both give 5.
                                c = Integer.valueOf(o + "");
                            } catch (NumberFormatException nfe) {
                                throw new QueryException("Count query returned non-integer value: "+oql,nfe);
                            }
                        }
                    count += c;
                }
                List<Object> list = new ArrayList<Object>(1);
                list.add(count);
                NativeSyncResult<Object> r = new NativeSyncResult(list);
                // Column metadata is copied from the first sub-result, since all sub-queries share
                // the same select list.
                r.setMetaData(new ArrayList<String>(values.get(0).getMetaData()));
                return r;
            }
            // Even one sub-result is wrapped in a chain here, unlike `mergeResult`.
            return new DynamicResultChain<Object>(values);
        } catch (Exception ex) {
            throw new QueryException(ex);
        }
    }
    
    /**
     * Waits for the sub results and chains them when there are several.
     */
    protected <K,V> DynamicResult<V> mergeResult(List<Future<DynamicResult<V>>> runners) throws Exception {
        ArrayList<DynamicResult<V>> values = new ArrayList<DynamicResult<V>>();
        Future<DynamicResult<V>> runner;
        DynamicResult<V> ret;
        for (int i = 0, size = runners.size(); i < size; i++) {
            runner = runners.get(i);
            ret = runner.get();
            values.add(ret);
        }

        // A single sub-result is returned directly, and none gives an empty result.
        if (values.size() == 1) {
            return values.get(0);
        } else if (values.size() == 0) {
            return new NativeSyncResult<V>(new ArrayList<List<V>>());
        } else {
            return new DynamicResultChain<V>(values);
        }
    }
    
    /**
     * Runs the split piecewise query; the sub results are chained, not aggregated.
     */
    public <V> DynamicResult<V> piecewiseQuery(IQueryEngine queryEngine, String oql, Object... parameters) throws QueryException {
        try {
            List<Future<DynamicResult<V>>> runners = run(queryEngine,SplitQueryTask.Method.sendPiecewiseQuery, new Object[] { oql, parameters });
            return mergeResult(runners);
        } catch (Exception ex) {
            throw new QueryException(ex);
        }
    }
    
    
}
