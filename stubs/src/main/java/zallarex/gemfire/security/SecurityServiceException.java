// Stand-in for the outside zallarex framework: failure of a security service (set-up of authentication).
package zallarex.gemfire.security;

public class SecurityServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityServiceException(String message) {
		super(message);
	}

	public SecurityServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
