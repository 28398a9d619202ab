/*
 * Sits between the subscription code and a client listener: raw messages and exceptions pass
 * through unchanged, while onMessage unpacks a List payload. subscribeName and regionpath are
 * stored at construction, but no method here reads them.
 */
package com.renvetro.dsp.client.gemfire.rt;

import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.core.EventType;

import java.util.List;

public class RTEMSSubListenerWrap implements DSPMessageListener{

    private String subscribeName;
    private String regionpath;
    private DSPMessageListener clientListener;
    
    public RTEMSSubListenerWrap(String subscribeName, String regionpath, DSPMessageListener clientListener){
        this.subscribeName = subscribeName;
        this.regionpath = regionpath;
        this.clientListener = clientListener;
    }
    
    @Override
    public void onRawMessage(Object msg) {
        clientListener.onRawMessage(msg);
    }

    @Override
    public void onMessage(Object obj, EventType messageType) {
        // Each list element becomes its own call with the same event type. An empty list produces
        // no call, and nested lists are unpacked one level only.
        if ( obj instanceof List) {
            List list = (List) obj;
            for (Object model : list) {
                clientListener.onMessage(model, messageType);
            }
        } else {
            clientListener.onMessage(obj, messageType);
        }
    }

    @Override
    public void onException(Exception e) {
        clientListener.onException(e);
    }

}
