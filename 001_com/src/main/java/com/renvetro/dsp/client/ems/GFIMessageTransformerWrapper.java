/*
 * Adapts a DSPTransformer to the messaging library's transformer interface, and logs each
 * DSPException before rethrowing it as GFIMessengerException. When the library supplies its
 * transport-object retriever, a DSPTransportRetriever is built around it and handed to the
 * transformer, so the transformer reaches transport objects through the DSP-side interface.
 */
package com.renvetro.dsp.client.ems;

import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPTransformer;
import com.renvetro.dsp.client.core.DSPTransportRetriever;

import zallarex.messaging.GFIMessageTransformer;
import zallarex.messaging.GFIMessengerException;
import zallarex.messaging.GFITransportObjectRetriever;

import org.apache.log4j.Logger;

class GFIMessageTransformerWrapper implements GFIMessageTransformer {

	private static Logger log = Logger
			.getLogger(GFIMessageTransformerWrapper.class);
	private DSPTransformer transformer = null;
	private GFITransportObjectRetriever gtorRetriever = null;

	public GFIMessageTransformerWrapper(DSPTransformer transformer) {
		this.transformer = transformer;
	}

	@Override
	public void setTransportObjectRetriever(GFITransportObjectRetriever gtor) {

		this.gtorRetriever = gtor;
		// The alias argument is ignored and lookups go by key only. The anonymous retriever reads
		// the gtorRetriever field on each call, so a later call to this setter also changes what
		// earlier retrievers return.
		DSPTransportRetriever internalRetriever = new DSPTransportRetriever() {

			@Override
			public Object getTransportObject(String alias, int key) {
				return gtorRetriever.getTransportObject(key);
			}

		};

		transformer.setTransportObject(internalRetriever);
	}

	@Override
	public Object transformToObject(Object objMessage)
			throws GFIMessengerException {
		try {
			return transformer.toEntity(objMessage);
		} catch (DSPException e) {
			log.error(e.getMessage(), e);
			throw new GFIMessengerException(e.getMessage(), e);
		}
	}

	@Override
	public Object transformToTransportMessage(Object objMessage)
			throws GFIMessengerException {
		try {
			return transformer.toMsg(objMessage);
		} catch (DSPException e) {
			log.error(e.getMessage(), e);
			throw new GFIMessengerException(e.getMessage(), e);
		}
	}

}
