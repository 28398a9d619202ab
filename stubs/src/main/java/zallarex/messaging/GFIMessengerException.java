// Stand-in for the outside zallarex framework: failure of the messaging layer.
package zallarex.messaging;

public class GFIMessengerException extends Exception {

	private static final long serialVersionUID = 1L;

	public GFIMessengerException(String message) {
		super(message);
	}

	public GFIMessengerException(String message, Throwable cause) {
		super(message, cause);
	}
}
