package com.renvetro.dsp.client.core;

import java.util.List;

/**
 * {@link DSPQueryResult} is the interface which provides the methods used to get the Query 
 * result set, which is produced by the query executions.
 *
 */
public interface DSPQueryResult extends Iterable<Object>
{
	/**
	 * Return the total number of the result
	 * 
	 * @return 	the total number of result
	 */
	int size();
	/**
	 * Return the metadata of the result which have the same length as the result set
	 * 
	 * @return
	 * 			The meta data of the result without doing data type casting 
	 */
	List<String> getMetaData();
}
