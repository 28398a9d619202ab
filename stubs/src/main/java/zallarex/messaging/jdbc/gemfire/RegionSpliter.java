// Stand-in for the outside zallarex framework: splits one OQL into the OQLs to run in parallel.
package zallarex.messaging.jdbc.gemfire;

import java.util.List;

public interface RegionSpliter {

    List<String> split(String oql) throws Exception;
}
