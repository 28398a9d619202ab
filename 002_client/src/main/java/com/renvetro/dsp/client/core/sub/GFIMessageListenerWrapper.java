package com.renvetro.dsp.client.core.sub;

import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.EventType;
import com.renvetro.dsp.client.ems.EMSMessageEvent;

import zallarex.messaging.GFIMessageListenerExt;

import java.util.List;

public class GFIMessageListenerWrapper implements GFIMessageListenerExt {

  private DSPMessageListener internalListener = null;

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
    // An EMSMessageEvent carries its own event type; any other object is passed on with UNDEFINED.
    if (obj instanceof EMSMessageEvent) {
      EMSMessageEvent message = (EMSMessageEvent) obj;
      internalListener.onMessage(message.getMessage(), message.getEventType());
    } else
      internalListener.onMessage(obj, EventType.UNDEFINED);
  }

  @Override
  public void onRawMessage(final Object objMessage) {
    internalListener.onRawMessage(objMessage);
  }

}
