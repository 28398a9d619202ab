// Stand-in for the outside zallarex framework: failure of a QueryEngine query.
package zallarex.gemfire.queryengine.exception;

public class QueryException extends Exception {

    private static final long serialVersionUID = 1L;

    public QueryException(String message) {
        super(message);
    }

    public QueryException(Throwable cause) {
        super(cause);
    }

    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
