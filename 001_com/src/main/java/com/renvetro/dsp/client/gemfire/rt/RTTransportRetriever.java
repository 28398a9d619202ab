package com.renvetro.dsp.client.gemfire.rt;

import com.renvetro.dsp.client.core.DSPTransportRetriever;

import javax.jms.Session;

/**
 * Fetches the session for key 1 once at construction and returns it for any alias. Every other key
 * returns null.
 */
public class RTTransportRetriever implements DSPTransportRetriever{
    private Session session;
    
    public RTTransportRetriever(String alias, DSPTransportRetriever gtorRetriever) {
       session = (Session) gtorRetriever.getTransportObject(alias, 1);
    }
    
    public Object getTransportObject(String alias, int key){
        if (key==1){
            return session;
        }else{
            return null;
        }
    }
}
