/*
 * Adapts a DSPMessageTransformer to the messaging library's GFIMessageTransformer interface. Both
 * transform calls delegate to toModel or toMessage and turn a DSPException into a logged
 * GFIMessengerException. The transport-object retriever the library supplies is bridged to the DSP
 * retriever interface.
 */
package com.renvetro.dsp.client.core.sub;

import com.renvetro.dsp.client.core.DSPMessageTransformer;
import com.renvetro.dsp.client.core.DSPTransportRetriever;
import com.renvetro.dsp.common.DSPException;

import zallarex.messaging.GFIMessageTransformer;
import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.GFITransportObjectRetriever;

import org.apache.log4j.Logger;

/**
 * A {@link GFIMessageTransformer} implementation that wraps a {@link DSPMessageTransformer} for all message
 * transformations
 */
public class GFIMessageTransformerWrapper implements GFIMessageTransformer {
  private static Logger log = Logger.getLogger(GFIMessageTransformerWrapper.class);

  private DSPMessageTransformer transformer = null;
  private GFITransportObjectRetriever gtorRetriever = null;

  public GFIMessageTransformerWrapper(DSPMessageTransformer transformer) {
    this.transformer = transformer;
  }

  @Override
  public void setTransportObjectRetriever(GFITransportObjectRetriever gtorRetriever) {
    this.gtorRetriever = gtorRetriever;
    // The bridge ignores the alias and looks up by key only, reading the retriever field at call
    // time, so a later setTransportObjectRetriever call also changes what earlier bridges return.
    DSPTransportRetriever internalRetriever = new DSPTransportRetriever() {

      @Override
      public Object getTransportObject(String alias, int key) {
        return GFIMessageTransformerWrapper.this.gtorRetriever.getTransportObject(key);
      }
    };
    transformer.setTransportObject(internalRetriever);
  }

  @Override
  public Object transformToObject(Object objMessage) throws GFIMessengerException {
    try {
      return transformer.toModel(objMessage);
    } catch (DSPException e) {
      // Logged before rethrowing, with the original exception kept as the cause.
      log.error(e.getMessage(), e);
      throw new GFIMessengerException(e.getMessage(), e);
    }
  }

  @Override
  public Object transformToTransportMessage(Object objMessage) throws GFIMessengerException {
    try {
      return transformer.toMessage(objMessage);
    } catch (DSPException e) {
      log.error(e.getMessage(), e);
      throw new GFIMessengerException(e.getMessage(), e);
    }
  }

}
