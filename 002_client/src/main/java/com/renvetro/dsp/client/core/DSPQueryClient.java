/*
 * Declares the query client: string queries returning a result set, lookups of data models by key
 * in a named region (getByKeys and getAllByKeys), and region information for the named attributes.
 * Each operation has a second form that also takes a callback map of serializable values.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.query.DSPResultSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DSPQueryClient extends DSPBaseClient {
	public DSPResultSet<?> executeQuery(String query) throws DSPException;
	public DSPResultSet<?> executeQuery(String query, Map<String, Serializable> callback) throws DSPException;
	public Collection<DSPDataModel> getByKeys(String regionPath, List<?> keys) throws DSPException;
	public Collection<DSPDataModel> getByKeys(String regionPath, List<?> keys, Map<String, Serializable> callback) throws DSPException;
	public Collection<DSPDataModel> getAllByKeys(String regionPath, List<?> keys) throws DSPException;
	public Collection<DSPDataModel> getAllByKeys(String regionPath, List<?> keys, Map<String, Serializable> callback) throws DSPException;
	public Map<String,Serializable> getRegionInfo(String regionPath,String ... attributes) throws DSPException ;
	public Map<String,Serializable> getRegionInfo(String regionPath, Map<String, Serializable> callback, String... attributes) throws DSPException;
}
