/*
 * Adapts messaging-library listener callbacks onto the DSPMessageListener given at construction.
 * Exceptions and raw messages pass straight through, while onMessage unwraps batches and event
 * envelopes before handing each item to the inner listener.
 */
package com.renvetro.dsp.client.ems;

import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.EventType;

import zallarex.messaging.GFIMessageListenerExt;

import java.util.List;

class GFIMessageListenerWrapper implements GFIMessageListenerExt {

	private DSPMessageListener internalListener = null;

	public GFIMessageListenerWrapper(DSPMessageListener internalListener) {
		this.internalListener = internalListener;
	}

	@Override
	public void onException(Exception exception) {
		internalListener.onException(exception);
	}

	@Override
	public void onMessage(Object objMessage) {

		// 将EMS的消息事件解析成用户含义的对象和事件类型
		if (objMessage instanceof List) {
			// A batch such as [a, b] yields two inner onMessage calls in list order, and an empty
			// list yields none.
			List<?> msgList = (List<?>) objMessage;
			for (Object obj : msgList) {
				handleMessage(obj);
			}
		} else {
			handleMessage(objMessage);
		}
	}

	private void handleMessage(Object obj) {

		if (obj instanceof EMSMessageEvent) {
			EMSMessageEvent message = (EMSMessageEvent) obj;
			internalListener.onMessage(message.getMessage(),
					message.getEventType());
		} else {
			internalListener.onMessage(obj, EventType.UNDEFINED);
		}
	}

	@Override
	public void onRawMessage(Object obj) {
		internalListener.onRawMessage(obj);
	}

}
