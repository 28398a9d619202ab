// Stand-in for the outside zallarex framework: converts between application objects and JMS messages.
package zallarex.messaging;

public interface GFIMessageTransformer {

	/** Called once by the publisher or subscriber, before any message is transformed. */
	void setTransportObjectRetriever(GFITransportObjectRetriever retriever);

	/** Received JMS message to the object given to the listener. */
	Object transformToObject(Object message) throws GFIMessengerException;

	/** Published object to the javax.jms.Message to send. */
	Object transformToTransportMessage(Object object) throws GFIMessengerException;
}
