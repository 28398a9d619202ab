/*
 * Holds the shared names and codes for the DSP client. DSPClientFactory reads the PROTOCOL key to
 * pick a transport. EMSDSPClient reads the default-transformer keys, and EMSTransformerWrap reads
 * the MESSAGE_TYPE header and compares it with the byte codes below.
 */
package com.renvetro.dsp.client.core;

/**
 * {@link DSPConstants} defines the properties used in DSP
 * 
 *
 */
public class DSPConstants
{
    
    /**
     * Indicate which protocol will be used as transport
     */
	public static final String PROTOCOL = "TransportProtocol";

	/**
	 * Property key of extra properties 
	 */
	public static final String EXTRA_PROP = "ExtraProperties";

	public static final String EMS_WORKSPACE = "realtime-ems-workspace";
	public static final String EMS_SUB_COMMON_ALIAS = "dsp-rt-ems-sub-common";

	public static final String EMS_SESSION = "EMS_SESSION";
	public static final String EMS_CONNECTION = "EMS_CONNECTION";
	/**
	 * Property key for the fully qualified name of a DSPTransformer class, which the EMS client
	 * instantiates with its no-argument constructor. It is read only when
	 * EMS_DEFAULT_TRANSFORMER_INSTANCE is absent.
	 */
	public static String EMS_DEFAULT_TRANSFORMER_CLASS="default.transformer.class";
	public static String EMS_DEFAULT_TRANSFORMER_INSTANCE="default.transformer.instance";
	public static final String EMS_BODY_SIZE = "BODY_SIZE";
	/**
	 * Name of the byte property that EMSTransformerWrap.toEntity reads from every incoming
	 * BytesMessage to choose an event type.
	 */
	public static final String MESSAGE_TYPE="message.callback._MESSAGETYPE";

	/**
	 * toEntity maps NEW, UPDATE and DROP to the matching EventType; IGNORE, UNKNOWN and any other
	 * value become EventType.UNDEFINED.
	 */
	public static final byte MESSAGE_NEW     = 0x01;
	public static final byte MESSAGE_UPDATE  = 0x02;
	public static final byte MESSAGE_DROP    = 0x03;
	public static final byte MESSAGE_IGNORE  = 0x04;
	public static final byte MESSAGE_UNKNOWN = 0x00;
	
	public static final String GF_PUBLISH_HINT="PubHint";
	public static final String GF_QUERY_HINT="QueryHint";
	public static final String GF_ASYNCHRONOUS_FETCH="Asynchronous_Fetch";
	public static final String GF_LOCAL_CACHE_ENABLE="local_cache_query_enable";
	public static final String GF_LOCAL_CACHE_MAX_MEMORY_SIZE="local_cache_max_memory_size";
	public static final String GF_RETURN_FULL_VALUE="return_full_value";

	/** Connection */
	public static final int CONNECTION_OBJECT = 0;
	/** Session */
	public static final int SESSION_OBJECT    = 1;
	/** Client ID */
	public static final int CLIENT_ID         = 2;
	/** Producer */
	public static final int PRODUCER          = 3;
	/** Consumer */
	public static final int CONSUMER          = 4;
	/** Consumer List */
	public static final int ALL_CONSUMERS   = 8;
	/** Queue */
	public static final int QUEUE             = 5;
	/** Topic */
	public static final int TOPIC             = 6;
	/** Topic List */
	public static final int ALL_TOPICS   = 7;

	public static final int GEMFIRE_CACHE   = 100;
	public static final int GEMFIRE_DS   = 101;
}
