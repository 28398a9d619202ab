/*
 * Carries an exception back from a GemFire function as a DataSerializable result. Only the
 * exception's message crosses the wire, and the receiver rebuilds it as a plain Exception carrying
 * that message.
 */
package com.renvetro.dsp.common.function;

import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.DataSerializer;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FunctionExceptionResponse implements DataSerializable
{
	private static final long serialVersionUID = 1L;
	private Exception e;
	private String errMsg;

	/**
	 * Registers a factory under class id 11010 so GemFire can create an empty instance while
	 * deserializing; each registered class needs its own id.
	 */
	static
	{
		Instantiator.register(new Instantiator(FunctionExceptionResponse.class, 11010)
		{
			@Override
			public DataSerializable newInstance()
			{
				return new FunctionExceptionResponse();
			}

		}, false);
	}

	public FunctionExceptionResponse()
	{
	}

	public FunctionExceptionResponse(Exception stakeTrace)
	{
		this.e = stakeTrace;
	}

	/**
	 * @return the e
	 */
	public Exception getE()
	{
		return e;
	}

	@Override
	public void fromData(DataInput in) throws IOException, ClassNotFoundException
	{
		this.errMsg = DataSerializer.readString(in);
		// The original exception type and stack trace are not transmitted, so only the message
		// survives on this side.
		this.e = new Exception(errMsg);
	}

	@Override
	public void toData(DataOutput out) throws IOException
	{
		DataSerializer.writeString(e.getMessage(), out);
	}
}
