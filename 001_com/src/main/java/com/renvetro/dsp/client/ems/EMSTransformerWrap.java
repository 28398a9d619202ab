/*
 * Turns one EMS BytesMessage carrying a batch of serialized models into a list of EMSMessageEvent
 * objects, passing each model through the wrapped DSPTransformer when there is one. toMsg
 * delegates to that transformer. setTransportObject gives the wrapped transformer an
 * RTTransportRetriever bound to this wrapper's alias.
 */
package com.renvetro.dsp.client.ems;

import com.renvetro.dsp.client.core.DSPConstants;
import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPTransformer;
import com.renvetro.dsp.client.core.DSPTransportRetriever;
import com.renvetro.dsp.client.core.EventType;
import com.renvetro.dsp.client.gemfire.ClientUtil;
import com.renvetro.dsp.client.gemfire.rt.RTTransportRetriever;

import zallarex.gemfire.common.util.SerializationHelper;

import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;

import org.apache.log4j.Logger;

public class EMSTransformerWrap implements DSPTransformer {
	private static Logger log = Logger.getLogger(EMSTransformerWrap.class);

	/**
	 * One static ThreadLocal shared by every instance and exposed through getRawMessage.
	 */
	private static ThreadLocal rawMessage = new ThreadLocal();

	private String alias;
	private DSPTransformer dspTransformer;

	public EMSTransformerWrap(String alias, DSPTransformer dspTransformer)
    {
		this.alias = alias;
		this.dspTransformer = dspTransformer;
	}

	/**
	 * Does nothing when there is no wrapped transformer.
	 */
	public void setTransportObject(DSPTransportRetriever retriever) {
		if (dspTransformer != null) {
			RTTransportRetriever rtRetriever = new RTTransportRetriever(this.alias, retriever);
			dspTransformer.setTransportObject(rtRetriever);
		}
	}

	/**
	 * @return the thread local holding the raw message
	 */
	public static ThreadLocal getRawMessage() {
		return rawMessage;
	}

	/**
	 * Expected body: an int total length, then that many bytes of records, each a 4-byte length
	 * followed by that many bytes of a serialized model. For example, with totalLen 14 holding two
	 * 3-byte models, pos moves 0 to 7 to 14 and then stops because 14 is not below 13. A totalLen
	 * of 0 yields an empty list. Any read, decode or transform error becomes a DSPException.
	 */
	public Object toEntity(Object obj) throws DSPException
	{
		List<EMSMessageEvent> messageList = new ArrayList<EMSMessageEvent>();
		if (obj instanceof BytesMessage) {
			BytesMessage msg = (BytesMessage) obj;	
			try {
				// the total ems message length
				int totalLen = msg.readInt();
				
				byte[] totalBuf = new byte[totalLen];
				
				msg.readBytes(totalBuf, totalLen);
				// each model is prefixed by 4 bytes holding its length
				
				int pos = 0;
				while (pos < totalLen-1){
					byte[] buf = new byte[4];
					ClientUtil.bytesCopy(totalBuf, pos, buf, 0, 4);
					pos += 4;
					int length = ClientUtil.bytesToInt(buf);
					buf = new byte[length];
					ClientUtil.bytesCopy(totalBuf, pos, buf, 0, length);
					pos += length;
					
					Object model = SerializationHelper.fromByteArray(buf);
					EMSMessageEvent messageEvent = new EMSMessageEvent();
					// the user's transformer, if any, turns each model into its entity
					messageEvent.setMessage(dspTransformer == null ? model : dspTransformer.toEntity(model));
					Byte eventType = null;
					// try to get header value
					try {
						// The type comes from the message header, so every record in one batch
						// gets the same event type. A missing or unreadable property lands in the
						// catch and counts as MESSAGE_UNKNOWN.
						eventType = msg.getByteProperty(DSPConstants.MESSAGE_TYPE);
						if (eventType == null){
							eventType = DSPConstants.MESSAGE_UNKNOWN;
						}
					} catch (Exception e) {
						log.info("can't get ems header:"+ DSPConstants.MESSAGE_TYPE);
						eventType = DSPConstants.MESSAGE_UNKNOWN;
					}
					if (eventType == DSPConstants.MESSAGE_NEW) {
						messageEvent.setEventType(EventType.NEW);
					}else if (eventType == DSPConstants.MESSAGE_UPDATE) {
						messageEvent.setEventType(EventType.UPDATE);
					}else if (eventType == DSPConstants.MESSAGE_DROP) {
						messageEvent.setEventType(EventType.DROP);
					}else{
						messageEvent.setEventType(EventType.UNDEFINED);
					}
					messageList.add(messageEvent);	
				}
				return messageList;
			} catch (Exception e) {
				throw new DSPException("transform to object error",e);
			}
		}
		throw new DSPException("Unknow message " + obj);
	}

	/**
	 * Needs a wrapped transformer. On failure it logs the error and throws a new DSPException
	 * built from the original exception's cause rather than from the original itself.
	 */
	public Object toMsg(Object obj) throws DSPException {

		try {
			return dspTransformer.toMsg(obj);
		} catch(DSPException e) {
			log.error("transform to message fail", e);
			throw new DSPException(e.getCause());
		}
	}

}
