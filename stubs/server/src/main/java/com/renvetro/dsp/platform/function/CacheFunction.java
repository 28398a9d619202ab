// Stand-in for the platform's server side: the function that answers a query request with its rows in a stream.
package com.renvetro.dsp.platform.function;

import com.renvetro.dsp.common.function.FunctionExceptionResponse;
import com.renvetro.dsp.common.query.DSPResultSetImpl;
import com.renvetro.dsp.common.request.DSPBaseRequest;
import com.renvetro.dsp.common.request.DSPSerializedRequest;
import com.renvetro.dsp.platform.CommandLoader;
import com.gemstone.gemfire.cache.execute.FunctionAdapter;
import com.gemstone.gemfire.cache.execute.FunctionContext;
import com.gemstone.gemfire.cache.execute.ResultSender;

import java.util.ArrayList;

/**
 * The argument is a {@link DSPSerializedRequest}; the function sends the row count (an Integer)
 * first, then the rows as one list, or a {@link FunctionExceptionResponse} when the request fails.
 */
public class CacheFunction extends FunctionAdapter {

	private static final long serialVersionUID = 1L;

	@Override
	@SuppressWarnings("unchecked")
	public void execute(FunctionContext context) {
		ResultSender<Object> sender = context.getResultSender();
		try {
			DSPBaseRequest req = DSPBaseRequest.createRequest((DSPSerializedRequest) context.getArguments());
			ArrayList<Object> rows = ((DSPResultSetImpl<Object>) new CommandLoader().process(req)).getPayLoad();
			sender.sendResult(rows.size());
			sender.lastResult(rows);
		} catch (Exception e) {
			sender.lastResult(new FunctionExceptionResponse(e));
		}
	}

	/** A failed query is answered, not run again. */
	@Override
	public boolean isHA() {
		return false;
	}

	@Override
	public String getId() {
		return CacheFunction.class.getName();
	}
}
