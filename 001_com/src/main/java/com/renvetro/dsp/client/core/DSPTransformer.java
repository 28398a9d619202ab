package com.renvetro.dsp.client.core;

/**
 * This {@link DSPTransformer} need to implemented for DSP client application
 * 
 *
 */
public interface DSPTransformer
{
	/**
	 * Transform the  external message to the internal entity
	 * 
	 * <p>NOTE: 
	 * This method will be called by the {@link DSPClient}, 
	 * which will not conflict with the tool-ware transformer usage.
	 * 
	 * If there are multiple usages of the {@link DSPClient}, it will be the responsibility of this 
	 * {@link DSPClient} application developer to manage the transformed internal entity domain correctly.
	 * 
	 * @param msg
	 * 			The EMS message which needs to be transformed
	 * @return
	 * 			The transformed internal domain entity object
	 * @throws DSPException
	 */
	Object 		toEntity(Object msg) throws DSPException;
	
	/**
	 * Transform the internal entity entity to the external message 
	 * 
	 * <p>NOTE: 
	 * This method will be called by the {@link DSPClient}, 
	 * which will not conflict with the tool-ware transformer usage.</p> 
	 * 
	 * <p>If there are multiple usages of the {@link DSPClient}, it will be the responsibility of this 
	 * {@link DSPClient} application developer to manage the transformed internal entity domain correctly.</p>
	 *   
	 * @param entity
	 * 			The DSP message which needs to be transformed
	 * @return
	 * 			The transformed EMS domain message entity
	 * @throws DSPException
	 */
	Object 		toMsg(Object entity) throws DSPException;
	
	void setTransportObject(DSPTransportRetriever retriever);
}
