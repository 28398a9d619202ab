/*
 * Callback contract that checkListener wraps in GFIMessageListenerWrapper for subscribe clients.
 */
package com.renvetro.dsp.client.core;

public interface DSPMessageListener {

	void onRawMessage(Object msg);

	void onMessage(Object msg, EventType eno);

	void onException(Exception exception);
}
