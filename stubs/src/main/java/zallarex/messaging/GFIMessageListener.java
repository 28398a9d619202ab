// Stand-in for the outside zallarex framework: receives the messages of a subscriber.
package zallarex.messaging;

public interface GFIMessageListener {
	/** A received message, after the subscriber's transformer. */
	void onMessage(Object message);

	/** A failure while receiving or transforming a message, or of the connection. */
	void onException(Exception exception);
}
