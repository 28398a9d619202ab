package com.renvetro.dsp.client.core;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * {@link DSPClient} where is the interface used to provide the general 
 * operations which can be used to the Data Service Platform 
 * 
 *
 */
public interface DSPClient extends DSPTransportRetriever
{
	/**
	 * Execute the the query by given Expression
	 *  
	 * @param queryExpr
	 * 		    The query expression used to execute the query. 
	 * @return 
	 * 			The query result handler 
	 * @throws DSPException
	 */
	public DSPQueryResult executeQuery(String queryExpr) throws DSPException;
	
	/**
	 * Execute the the query by given Expression and query hints
	 *  
	 * @param queryExpr
	 * 		    The query expression used to execute the query. 
	 * @param hints
	 * 			The query hints used for this query operation
	 * @return 
	 * 			The query result handler 
	 * @throws DSPException
	 */
	public DSPQueryResult executeQuery(String queryExpr,Map<String,?> hints) throws DSPException;
	/**
	 * Get the data given the context and attributes from DSP
	 * 
	 * @param context
	 * 			The name of context which is used to choose data from
	 * @param name
	 * 			The name of attribute
	 * @param value
	 * 			The value of attribute
	 * @return
	 * 			The query result handler
	 * @throws DSPException
	 */
	public DSPQueryResult getByAttribute(String context,String name,Object value) throws DSPException;
	
	/**
	 * Get the data from DSP as of given date
	 * 
	 * @param context
	 * 			The name of context which is used to choose data from
	 * @param name
	 * 			The name of attribute
	 * @param value
	 * 			The value of attribute
	 * @param asOfDate
	 * 			The query as of date
	 * @return
	 * 			The query result handler
	 * @throws DSPException
	 */
	public DSPQueryResult getByAttribute(String context,String name,Object value, long asOfDate) throws DSPException;
	
	/**
	 * Get the data given the context and arrays of attributes from DSP
	 * 
	 * @param context
	 * 			The name of context which is used to choose data from
	 * @param name
	 * 			The name of attribute
	 * @param values
	 * 			The value list of the attributes
	 * @return
	 * 			The query result handler
	 * @throws DSPException
	 */
	public DSPQueryResult getByAttributes(String context,String name,List<?> values) throws DSPException;
	
	/**
	 * Get the data from DSP as of given date
	 * 
	 * @param context
	 * 			The name of context which is used to choose data from
	 * @param name
	 * 			The name of attribute
	 * @param value
	 * 			The value list of the attributes
	 * @param asOfDate
	 * 			The query as of date
	 * @return
	 * 			The query result handler
	 * @throws DSPException
	 */
	public DSPQueryResult getByAttributes(String context,String name,List<?> values, long asOfDate) throws DSPException;
	
	/**
	 * Publish the data entity to DSP
	 * 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param msg
	 * 			The data entity which will be published into DSP
	 *  	    By using the value objects as the data entities to be published
	 * @throws DSPException
	 * 
	 * 	<p>NOTE: the publish operation will decide which transformer it will be used to 
	 * 			transform the data entity to the gemfire region entity domain based on two criteria:</p>
	 * 			1. if the publisher already has the transformer defined earlier in the 
	 * 		       "dsp-context.xml" or "default.properties" file or special the toolkit usage, 
	 * 			what is the context-alias-class mapping text:
	 * 			  
	 *          2. the data entities to be broadcasted is the object wrapper which is derived 
	 *             from {@link DSPTransformWrapper}, then the transformer can be used in the wrapper clz.
	 *             
	 *         Attention: will the publish data has both transformer available, then there is a priority 
	 *                    for the publisher. the topic will check as follows:
	 *                
	 *             1) if the transformer is defined in the publisher in by using the "dsp-context.xml" 
	 *                or properties file or using the publisher using toolkit usage.
	 *                it will use this transformer
	 *             2) if not, the topic will try to use the transmit object wrapper clz to get the transformer.
	 *             
	 *         IMPORTANT: if both transformers are not available, then the publisher will throw the exception    
	 *                    complaining that can't find valid transformer
	 *                
	 */
	public void publish(String alias, Object msg) throws DSPException;
	
	/**
	 * Publish the data entity to DSP
	 * 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param msg
	 * 			The data entity which will be published into DSP
	 *  	    By using the value objects as the data entities to be published
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The publish operation will decide which transformer it will be used to 
	 * 	transform the data entity to the gemfire region entity domain based on two criteria:
	 * 
	 *  1. if the publisher already has the transformer defined earlier in the 
	 *     "dsp-context.xml" or "default.properties" file or special the toolkit usage, 
	 *     what is the context-alias-class mapping text:
	 *  
	 *  2. the data entities to be broadcasted is the object wrapper which is derived 
	 *     from {@link DSPTransformWrapper}, then the transformer can be used in the wrapper clz.
	 */
	public void publish(String alias, Object msg,DSPTransformer transformer) throws DSPException;
	
	/**
	 * Publish the data entity to DSP
	 * 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param msg
	 * 			The data entity which will be published into DSP
	 *  	    By using the value objects as the data entities to be published
	 * @param hint 
	 * 			 The headers for publishing data to DSP 	
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The publish operation will decide which transformer it will be used to 
	 * 	transform the data entity to the gemfire region entity domain based on two criteria:
	 * 
	 *  1. if the publisher already has the transformer defined earlier in the 
	 *     "dsp-context.xml" or "default.properties" file or special the toolkit usage, 
	 *     what is the context-alias-class mapping text:
	 *  
	 *  2. the data entities to be broadcasted is the object wrapper which is derived 
	 *     from {@link DSPTransformWrapper}, then the transformer can be used in the wrapper clz.
	 */
	public void publish(String alias, Object msg,Map<String,?> hint) throws DSPException;
	
	/**
	 * Publish the data to DSP and returns the result 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param msg
	 * 			The data entity which will be published into DSP
	 *  	    By using the value objects as the data entities to be published
	 * @return
	 * 		The result of operation
	 * 
	 * @throws DSPException
	 * 
	 * 	<p>NOTE: this is only used to use in DSP domain, not real time data environment,
	 * 			the default return will be the publish Message entity</p>
	 * 
	 * 	<p>The publish operation will decide which transformer it will be used to 
	 * 	transform the data entity to the gemfire region entity domain based on two criteria:</p>
	 * 
	 *  <p>1. if the publisher already has the transformer defined earlier in the 
	 *     "dsp-context.xml" or "default.properties" file or special the toolkit usage, 
	 *     what is the context-alias-class mapping text:</p>
	 *  
	 *  <p>2. the data entities to be broadcasted is the object wrapper which is derived 
	 *     from {@link DSPTransformWrapper}, then the transformer can be used in the wrapper clz.</p>
	 *     
	 *         Attention: will the publish data has both transformer available, then there is a priority 
	 *                    for the publisher. the topic will check as follows:
	 *                
	 *             <p>1) if the transformer is defined in the publisher in by using the "dsp-context.xml" 
	 *                or properties file or using the publisher using toolkit usage.
	 *                it will use this transformer</p>
	 *             <p>2) if not, the topic will try to use the transmit object wrapper clz to get the transformer.</p>
	 *             
	 *         IMPORTANT: if both transformers are not available, then the publisher will throw the exception    
	 *                    complaining that can't find valid transformer
	 *                
	 */
	public Object  publishWithReturn(String alias, Object msg) throws DSPException;
	
	/**
	 * Publish the data entity to DSP and returns the result
	 * 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param msg
	 * 			The data entity which will be published into DSP
	 *  	    By using the value objects as the data entities to be published
	 * @param transformer
	 * 			The transformer which will be used to transform the message
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The publish operation will decide which transformer it will be used to 
	 * 	transform the data entity to the gemfire region entity domain based on two criteria:
	 * 
	 *  1. if the publisher already has the transformer defined earlier in the 
	 *     "dsp-context.xml" or "default.properties" file or special the toolkit usage, 
	 *     what is the context-alias-class mapping text:
	 *  
	 *  2. the data entities to be broadcasted is the object wrapper which is derived 
	 *     from {@link DSPTransformWrapper}, then the transformer can be used in the wrapper clz.
	 */
	public Object publishWithReturn(String alias, Object msg,DSPTransformer transformer) throws DSPException;
	
	/**
	 * Publish the data entity to DSP and returns the result
	 * 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param msg
	 * 			The data entity which will be published into DSP
	 *  	    By using the value objects as the data entities to be published
	 * @param hint
	 * 			The hints which will be used for the publish operation
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The publish operation will decide which transformer it will be used to 
	 * 	transform the data entity to the gemfire region entity domain based on two criteria:
	 * 
	 *  1. if the publisher already has the transformer defined earlier in the 
	 *     "dsp-context.xml" or "default.properties" file or special the toolkit usage, 
	 *     what is the context-alias-class mapping text:
	 *  
	 *  2. the data entities to be broadcasted is the object wrapper which is derived 
	 *     from {@link DSPTransformWrapper}, then the transformer can be used in the wrapper clz.
	 */
	public Object publishWithReturn(String alias, Object msg,Map<String,?> hint) throws DSPException;
	
	/**
	 * Publish the data entity to DSP and returns the result
	 * 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param msg
	 * 			The data entity which will be published into DSP
	 *  	    By using the value objects as the data entities to be published
	 * @param hint
	 * 			The hints which will be used for the publish operation
	 * @param transformer
	 * 			The transformer which will be used to transform the message
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The publish operation will decide which transformer it will be used to 
	 * 	transform the data entity to the gemfire region entity domain based on two criteria:
	 * 
	 *  1. if the publisher already has the transformer defined earlier in the 
	 *     "dsp-context.xml" or "default.properties" file or special the toolkit usage, 
	 *     what is the context-alias-class mapping text:
	 *  
	 *  2. the data entities to be broadcasted is the object wrapper which is derived 
	 *     from {@link DSPTransformWrapper}, then the transformer can be used in the wrapper clz.
	 */
	public Object publishWithReturn(String alias, Object msg,Map<String,?> hint,DSPTransformer transformer) throws DSPException;
	
	/**
	 * Remove the given data entity from the System
	 * 
	 * @param alias
	 * 			The name alias of the data context 
	 * 				which is defined in gemfire-client.properties and dsp-context.xml file 
	 * @param entity
	 * 			The value entity which will be removed from the DSP. 
	 *             infect the destroy function will improve the performance then put function, just provide the 
	 *             value entity contains the key information, then DSP will do the remove operation
	 * @throws DSPException
	 */
	public void destroy(String alias, Object entity) throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interest
	 * 			The initial interest function of the subscriber
	 * 			For commonly usage, it could be a key, key range interest
	 * 
	 *             for key range interest, please using {@link InterestRange} which 
	 *             naming the range as the naming convention: "dsp.data.interest.range"
	 * 
	 *             i.e fromKey < x < toKey or "dsp.data.interest.range.fromKey fromKeyValue,dsp.data.interest .range.toKey: toKeyValue ..."
	 * 
	 *             it will be the most flexible interest function which will accept the user application 
	 *             to change the interest function in the application 	 
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * 
	 * @param isString
	 * 			Whether the interest will be the primitive String value which will be a regular
	 *             expression
	 * 
	 * @throws DSPException
	 */
	public void subscribe(String target, String name,Object interest, boolean isString, DSPMessageListener listener) throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest with user provided transformer
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interest
	 * 			The initial interest function of the subscriber
	 * 			For commonly usage, it could be a key, key range interest
	 * 
	 *             for key range interest, please using {@link InterestRange} which 
	 *             naming the range as the naming convention: "dsp.data.interest.range"
	 * 
	 *             i.e fromKey < x < toKey or "dsp.data.interest.range.fromKey fromKeyValue,dsp.data.interest.range.toKey: toKeyValue ..."
	 * 
	 *             it will be the most flexible interest function which will accept the user application 
	 *             to change the interest function in the application 	 
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * 
	 * @param isString
	 * 			Whether the interest will be the primitive String value which will be a regular
	 *             expression
	 * 
	 * @param transformer
	 * 			The transformer which will be used to transform the publish message
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The ENTITY transformer is ONLY client 's predefined transformer to transform the messages
	 *  which is used to map entity--messages. Most of time, the full featured subscriber is preferred.
	 *  So this method will provide the possibilities to use the special transformer based on specific subscriber
	 *  
	 */
	public void subscribe(String target, String name,Object interest, boolean isString, DSPMessageListener listener,DSPTransformer transformer) throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest with user provided fine tune properties
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interest
	 * 			The initial interest function of the subscriber
	 * 			For commonly usage, it could be a key, key range interest
	 * 
	 *             for key range interest, please using {@link InterestRange} which 
	 *             naming the range as the naming convention: "dsp.data.interest.range"
	 * 
	 *             i.e fromKey < x < toKey or "dsp.data.interest.range.fromKey fromKeyValue,dsp.data.interest.range.toKey: toKeyValue ..."
	 * 
	 *             it will be the most flexible interest function which will accept the user application 
	 *             to change the interest function in the application 	 
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * 
	 * @param isString
	 * 			Whether the interest will be the primitive String value which will be a regular
	 *             expression
	 * 
	 * @param properties
	 * 			The fine tune properties will be passed into to fine tune the message handler
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 *  it will provide the extra hints the properties to control the message handling much fine
	 *  for sample the dspInterested is the hints to use interest to load initial data, 
	 *  for the later it will be used to transform the data.
	 *  
	 */
	public void subscribe(String target, String name,Object interest, boolean isString, DSPMessageListener listener,Properties properties)throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest with user provided fine tune properties
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interest
	 * 			The initial interest function of the subscriber
	 * 			For commonly usage, it could be a key, key range interest
	 * 
	 *             for key range interest, please using {@link InterestRange} which 
	 *             naming the range as the naming convention: "dsp.data.interest.range"
	 * 
	 *             i.e fromKey < x < toKey or "dsp.data.interest.range.fromKey fromKeyValue,dsp.data.interest.range.toKey: toKeyValue ..."
	 * 
	 *             it will be the most flexible interest function which will accept the user application 
	 *             to change the interest function in the application 	 
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * 
	 * @param isString
	 * 			Whether the interest will be the primitive String value which will be a regular
	 *             expression
	 *  
	 * @param transformer
	 * 			The transformer which will be used to transform the publish message
	 *             
	 * @param properties
	 * 			The fine tune properties will be passed into to fine tune the message handler
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The ENTITY transformer is ONLY client 's predefined transformer to transform the messages
	 *  which is used to map entity--messages. Most of time, the full featured subscriber is preferred.
	 *  So this method will provide the possibilities to use the special transformer based on specific subscriber
	 *  
	 */
	public void subscribe(String target, String name, Object interest, boolean isString, DSPMessageListener listener,DSPTransformer transformer,Properties properties)throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest pool
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file 
	 * 			   quite useful for multiple contexts of one classNode  
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interests
	 * 			The initial interests function list of the subscriber
	 * 			For commonly usage, it could be a list of keys
	 *             Used to use with the special GemFire function for All-Key's interest
	 *             Used to use with String feature   
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * @throws DSPException
	 * 
	 * 	NOTE: using the interest selector instead of ONLY key
	 *        the key is the special PrimaryKey interest of the INTEREST selector
	 */
	public void subscribe(String target,String name,List<?> interests ,DSPMessageListener listener) throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest pool
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file 
	 * 			   quite useful for multiple contexts of one classNode  
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interests
	 * 			The initial interests function list of the subscriber
	 * 			For commonly usage, it could be a list of keys
	 *             Used to use with the special GemFire function for All-Key's interest
	 *             Used to use with String feature   
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * @param transformer
	 * 			The transformer which will be used to transform the message
	 * @throws DSPException
	 * 
	 * 	NOTE:
	 * 	The ENTITY transformer is ONLY client 's predefined transformer to transform the messages
	 *  which is used to map entity--messages. Most of time, the full featured subscriber is preferred.
	 *  So this method will provide the possibilities to use the special transformer based on specific subscriber
	 *  
	 */
	public void subscribe(String target,String name,List<?> interests ,DSPMessageListener listener,DSPTransformer transformer) throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest pool
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file 
	 * 			   quite useful for multiple contexts of one classNode  
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interests
	 * 			The initial interests function list of the subscriber
	 * 			For commonly usage, it could be a list of keys
	 *             Used to use with the special GemFire function for All-Key's interest
	 *             Used to use with String feature   
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * @param properties
	 * 			The fine tune properties will be passed into to fine tune the message handler
	 * @throws DSPException
	 * 	NOTE:
	 * 	The properties can be used for different purpose for different sub-classes of DSP client
	 * 	and there are predefined properties for the most usage. 
	 * 	And of course, can keep TWO special interest functions for interest pool and dynamic interest   
	 * 	using the JMS/EMS CLIENT standard support
	 *  interestPool which is seperated by "," special characters
	 *  
	 */
	public void subscribe(String target,String name,List<?> interests ,DSPMessageListener listener,Properties properties) throws DSPException;
	/**
	 * Subscribe to one Context based on the given interest pool
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file 
	 * 			   quite useful for multiple contexts of one classNode  
	 * @param name
	 * 			The name alias of the subscriber which must be set before the
	 *             subscriber can be closed
	 * @param interests
	 * 			The initial interests function list of the subscriber
	 * 			For commonly usage, it could be a list of keys
	 *             Used to use with the special GemFire function for All-Key's interest
	 *             Used to use with String feature   
	 * @param listener
	 * 			The data event listener which will be used for the subscriber.
	 *             Useful for real time and time series data environment development. 
	 *             dsp data services environment will keep as simply as possible. 
	 * @param transformer
	 * 			The transformer which will be used to transform the message
	 * @param properties
	 * 			The fine tune properties will be passed into to fine tune the message handler
	 * @throws DSPException
	 * 	NOTE:
	 * 	The properties can be used for different purpose for different sub-classes of DSP client
	 * 	and there are predefined properties for the most usage. 
	 * 	And of course, can keep TWO special interest functions for interest pool and dynamic interest   
	 * 	using the JMS/EMS CLIENT standard support
	 *  interestPool which is seperated by "," special characters
	 *  
	 */
	public void subscribe(String target,String name,List<?> interests ,DSPMessageListener listener,DSPTransformer transformer,Properties properties) throws DSPException;
	
	

	/**
	 * Unsubscribe to DSP Context
	 * 
	 * @param target
	 * 			The name of data context, which is the same as the "alias" in 
	 *             gemfire-client.properties and dsp-context.xml file 
	 * 			   quite useful for multiple contexts of one classNode          
	 * @param name
	 * 			The name alias of the subscriber which must be put before the
	 *             subscriber can be closed
	 * @throws DSPException
	 */
	public void unsubscribe(String target,String name) throws DSPException; 
	
	/**
	 * Close the DSP client
	 *   
	 * @throws DSPException 
	 */
	public void close() throws DSPException;
}
