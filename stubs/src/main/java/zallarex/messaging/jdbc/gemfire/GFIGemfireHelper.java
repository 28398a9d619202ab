// Stand-in for the outside zallarex framework: turns failures into SQLExceptions.
package zallarex.messaging.jdbc.gemfire;

import java.sql.SQLException;

public class GFIGemfireHelper {

    public static SQLException createException(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        return new SQLException(String.valueOf(e.getMessage()), e);
    }
}
