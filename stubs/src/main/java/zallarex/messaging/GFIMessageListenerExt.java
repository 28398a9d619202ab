// Stand-in for the outside zallarex framework: a listener that also sees the raw JMS message.
package zallarex.messaging;

public interface GFIMessageListenerExt extends GFIMessageListener {
	/** The received javax.jms.Message, called before it is transformed and passed to onMessage. */
	void onRawMessage(Object message);
}
