package com.renvetro.dsp.client.core.sub;

import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.EventType;
import com.renvetro.dsp.client.ems.EMSMessageEvent;

import zallarex.messaging.GFIMessageListenerExt;

import java.util.List;

import javax.jms.Message;

public class GFIMessageListenerWrapper implements GFIMessageListenerExt {

  private DSPMessageListener internalListener = null;

  /** The event type of the message being delivered, read from its header by onRawMessage. */
  private EventType rawEventType = EventType.UNDEFINED;

  public GFIMessageListenerWrapper(DSPMessageListener internalListener) {
    this.internalListener = internalListener;
  }

  @Override
  public void onException(final Exception tExcept) {
    internalListener.onException(tExcept);
  }

  @SuppressWarnings("rawtypes")
  @Override
  public void onMessage(final Object objMessage) {
    // A List payload is a batch; each element is delivered separately, in list order.
    if (objMessage instanceof List) {
      List list = (List) objMessage;
      for (Object obj : list) {
        handleMessage(obj);
      }
    } else {
      handleMessage(objMessage);
    }
  }

  private void handleMessage(Object obj) {
    // An EMSMessageEvent carries its own event type; any other object gets the type of the message it came in.
    if (obj instanceof EMSMessageEvent) {
      EMSMessageEvent message = (EMSMessageEvent) obj;
      internalListener.onMessage(message.getMessage(), message.getEventType());
    } else
      internalListener.onMessage(obj, rawEventType);
  }

  @Override
  public void onRawMessage(final Object objMessage) {
    rawEventType = eventType(objMessage);
    internalListener.onRawMessage(objMessage);
  }

  /** The header message.callback._MESSAGETYPE the server sets: 1 new, 2 update, 3 drop; else UNDEFINED. */
  private static EventType eventType(Object message) {
    try {
      switch (((Message) message).getByteProperty("message.callback._MESSAGETYPE")) {
      case 1:
        return EventType.NEW;
      case 2:
        return EventType.UPDATE;
      case 3:
        return EventType.DROP;
      default:
        return EventType.UNDEFINED;
      }
    } catch (Exception e) {
      return EventType.UNDEFINED;
    }
  }

}
