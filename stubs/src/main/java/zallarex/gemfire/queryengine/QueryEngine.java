// Stand-in for the outside zallarex framework: sends OQL queries to the server through the command region of the queried region.
package zallarex.gemfire.queryengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.gemstone.gemfire.cache.Region;

import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;
import zallarex.gemfire.queryengine.dynamicresult.NativeSyncResult;
import zallarex.gemfire.queryengine.exception.QueryException;
import zallarex.gemfire.queryengine.nresult.SyncQueryResult;

/**
 * A query is a get on the command region: key "QUERYENGINE:&lt;kind&gt;:&lt;oql&gt;" (kind SYNC, PIECEWISE or
 * BULK), callback argument a HashMap&lt;String,Object&gt;. The reply is an ArrayList whose element 0 is the
 * ArrayList&lt;String&gt; of column names and whose further elements are the rows; a Throwable reply is
 * the server's failure.
 */
public class QueryEngine {

    private static final String KEY_PREFIX = "QUERYENGINE:";

    /** The business region of an OQL: the first region path after FROM. */
    private static final Pattern FROM_REGION = Pattern.compile("\\bfrom\\s+(/[\\w\\-/]+)", Pattern.CASE_INSENSITIVE);

    private final CMDRegionFactory factory;

    /**
     * @param factory gives the command region for a business region
     * @param props the client properties (this stand-in needs none of them)
     */
    public QueryEngine(CMDRegionFactory factory, Properties props) {
        this.factory = factory;
    }

    public DynamicResult<Object> syncQuery(String oql) throws QueryException {
        return syncQuery(oql, new HashMap<String, Object>());
    }

    /**
     * @param props query properties, sent to the server with the query
     */
    public DynamicResult<Object> syncQuery(String oql, HashMap<String, Object> props) throws QueryException {
        ArrayList<Object> reply = send("SYNC", oql, bizRegion(oql), new HashMap<String, Object>(props));
        SyncQueryResult<Object> result = new SyncQueryResult<Object>(rows(reply));
        result.setMetaData(metaData(reply));
        return result;
    }

    public DynamicResult<Object> piecewiseQuery(String oql) throws QueryException {
        ArrayList<Object> reply = send("PIECEWISE", oql, bizRegion(oql), new HashMap<String, Object>());
        ArrayList<List<Object>> pieces = new ArrayList<List<Object>>();
        pieces.add(rows(reply));
        NativeSyncResult<Object> result = new NativeSyncResult<Object>(pieces);
        result.setMetaData(metaData(reply));
        return result;
    }

    /**
     * Fetches the entries of the given keys from a region.
     */
    public DynamicResult<Object> bulkQuery(String regionPath, ArrayList<Long> keys) throws QueryException {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("keys", keys);
        args.put("region", regionPath);
        ArrayList<Object> reply = send("BULK", regionPath, regionPath, args);
        NativeSyncResult<Object> result = new NativeSyncResult<Object>(rows(reply));
        result.setMetaData(metaData(reply));
        return result;
    }

    private static String bizRegion(String oql) throws QueryException {
        Matcher m = FROM_REGION.matcher(oql);
        if (!m.find()) {
            throw new QueryException("No region path after FROM in query: " + oql);
        }
        return m.group(1);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Object> send(String kind, String text, String bizRegion, HashMap<String, Object> args)
            throws QueryException {
        Object reply;
        try {
            Region cmd = factory.getCMDRegionByBizRegion(bizRegion);
            if (cmd == null) {
                throw new QueryException("No command region for region " + bizRegion);
            }
            reply = cmd.get(KEY_PREFIX + kind + ":" + text, args);
        } catch (RuntimeException e) {
            throw new QueryException(kind + " query failed: " + text, e);
        }
        if (reply instanceof Throwable) {
            throw new QueryException("Server failed " + kind + " query: " + text, (Throwable) reply);
        }
        if (!(reply instanceof ArrayList) || ((ArrayList<Object>) reply).isEmpty()
                || !(((ArrayList<Object>) reply).get(0) instanceof List)) {
            throw new QueryException("Unexpected reply to " + kind + " query " + text + ": " + reply);
        }
        return (ArrayList<Object>) reply;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> metaData(ArrayList<Object> reply) {
        return new ArrayList<String>((List<String>) reply.get(0));
    }

    private static ArrayList<Object> rows(ArrayList<Object> reply) {
        return new ArrayList<Object>(reply.subList(1, reply.size()));
    }
}
