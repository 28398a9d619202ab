/*
 * Fetches the JMS Session from another retriever once, at construction, then serves only that
 * session for the SESSION_OBJECT key. Any other key gives null, and the alias passed later is
 * ignored.
 */
package com.renvetro.dsp.client.gemfire.rt;

import com.renvetro.dsp.client.core.DSPConstants;
import com.renvetro.dsp.client.core.DSPTransportRetriever;

import javax.jms.Session;

public class RTTransportRetriever implements DSPTransportRetriever{
    private Session session;
    
    public RTTransportRetriever(String alias, DSPTransportRetriever gtorRetriever) {
       session = (Session) gtorRetriever.getTransportObject(alias, DSPConstants.SESSION_OBJECT);
    }
    
    public Object getTransportObject(String alias, int key){
        if (key==DSPConstants.SESSION_OBJECT){
            return session;
        }else{
            return null;
        }
    }
}
