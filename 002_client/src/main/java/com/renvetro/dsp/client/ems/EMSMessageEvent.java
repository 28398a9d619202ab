package com.renvetro.dsp.client.ems;

import com.renvetro.dsp.client.core.EventType;

/**
 * One model taken out of an EMS message together with its event type. Produced by
 * EMSTransformerWrap, unpacked by the listener wrappers.
 */
public class EMSMessageEvent {

	private Object message;
	private EventType eventType;

	public EMSMessageEvent() {
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}
}
