package com.renvetro.dsp.client.core;

/**
 * Kind of change a subscribed message carries, as given to
 * {@link DSPMessageListener#onMessage(Object, EventType)}. UNDEFINED is used when the
 * message has no (known) type.
 */
public enum EventType {
	NEW, UPDATE, DROP, UNDEFINED
}
