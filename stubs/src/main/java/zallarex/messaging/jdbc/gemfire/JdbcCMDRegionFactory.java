// Stand-in for the outside zallarex framework: a command region factory a JDBC statement sets up from its properties.
package zallarex.messaging.jdbc.gemfire;

import java.util.Properties;

import zallarex.gemfire.queryengine.CMDRegionFactory;

public interface JdbcCMDRegionFactory extends CMDRegionFactory {

    void init(Properties prop);
}
