// Stand-in for the outside zallarex framework: access to the JMS objects behind a publisher or subscriber.
package zallarex.messaging;

public interface GFITransportObjectRetriever {
	/**
	 * 0 = javax.jms.Connection, 1 = javax.jms.Session, 2 = javax.jms.MessageProducer (publisher) or
	 * javax.jms.MessageConsumer (subscriber); null for any other key.
	 */
	Object getTransportObject(int key);
}
