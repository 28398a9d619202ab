/*
 * Declares the JMX operations of the checkout dspclient bean, which let an operator drive
 * client-side work. It can publish into a region, run OQL queries and compare two endpoints for
 * one region. It can also read model definitions, fetch records by key from the cache or the
 * database, collect query performance for a pub key and inspect table space. Each operation
 * carries a JMXSecurity role list; the three table-space operations at the end leave out the
 * operator role.
 */
package com.renvetro.dsp.common.agent.checkout;

import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPGenericDataModel;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.query.DSPResultSet;

import zallarex.mgmt.jmx.annotation.JMXMBean;
import zallarex.mgmt.jmx.annotation.JMXOperation;
import zallarex.mgmt.jmx.annotation.JMXParameter;
import zallarex.mgmt.jmx.annotation.JMXSecurity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

@JMXMBean(domain = "checkout", name = "dspclient", description = "a client function that reside in checkout.")
public interface DspClientMBean {

	/**
	 * Publishes through checkout into regionPath using threadNumbers threads in batches of
	 * batchSize records. Every parameter but regionPath has a default, so a bare call uses one
	 * thread, batches of one, and all three flags false.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 1, description = "use checkout do publish")
	public String publish(@JMXParameter(defaultValue = "", alias = "regionPath", description = "the cache server region name") String regionPath,
			@JMXParameter(defaultValue = "1", alias = "threadNumbers", description = "threadNumber to do publish") int threadNumbers,
			@JMXParameter(defaultValue = "false", alias = "dummy", description = "whether need do dummy publish, false means not realy publish data in the region, just test function. and true means really publish data in region") boolean dummy,
			@JMXParameter(defaultValue = "1", alias = "batchSize", description = "data number in each batch") int batchSize,
			@JMXParameter(defaultValue = "false", alias = "toCache", description = "data only to cache") boolean toCache,
			@JMXParameter(defaultValue = "false", alias = "toDB", description = "data only to db") boolean toDB)
			throws Exception;

	/**
	 * Returns the result of oql as a String, unlike executeQuery, which takes bind parameters and
	 * returns the result set itself.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "use checkout do query, it is a client way query")
	public String query(@JMXParameter(defaultValue = "", alias = "oql", description = "the oql that you query.") final String oql) throws Exception;

	/**
	 * Each endpoint takes the form name=host:port, as in the parameter examples, and the result
	 * lists the differences as strings.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 0, description = "get rdsi difference between endPointA and endPointB")
	public List<String> getDspiDifference(@JMXParameter(defaultValue = "", alias = "endPointA", description = "for example:server1=cachehost1.example:14030") String endPointA,
			@JMXParameter(defaultValue = "", alias = "endPointB", description = "for example:server2=cachehost2.example:14031") String endPointB,
			@JMXParameter(defaultValue = "", alias = "regionname", description = "the dsp region name") String regionname) throws Exception;

	/**
	 * Neither parameter has a default value, so a JMX client must supply both the OQL and the
	 * parameter map.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 3, description = "execute the oql")
	public DSPResultSet<?> executeQuery(@JMXParameter(alias = "oql", description = "the oql that you query.") final String oql,
			@JMXParameter(alias = "param", description = "the params used to query") final Map<?, ?> param) throws Exception;

	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 3, description = "get the modeldefinations")
	public List<ModelDefinitions.MetaDataFieldInfo> getModelDefinations(@JMXParameter(alias = "regionPath", description = "the region Path.") String regionPath)
			throws Exception;

	/**
	 * getAllByKeys and getByKeys share a signature; by their descriptions the first reads from the
	 * database and the second from the cache.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 3, description = "send getAllByKey request to get data from db directly")
	public Collection<DSPDataModel> getAllByKeys(@JMXParameter(alias = "regionPath", defaultValue = "", description = "the region Path.") String regionPath,
			@JMXParameter(alias = "keys", description = "keys used to query") final List<String> keys) throws Exception;

	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 3, description = "send getbykey request to get data from cache")
	public Collection<DSPDataModel> getByKeys(@JMXParameter(alias = "regionPath", defaultValue = "", description = "the region Path.") String regionPath,
			@JMXParameter(alias = "keys", description = "keys used to query") final List<String> keys) throws Exception;

	/**
	 * Takes one pub key and returns the collected performance as generic data models.
	 */
	@JMXSecurity(role = "admin, support, operator")
	@JMXOperation(impact = 3, description = "collect the performance of query")
	public List<DSPGenericDataModel> collectPerformance(@JMXParameter(alias = "pubKey", defaultValue = "", description = "the pub key.") String pubKey)
			throws Exception;

	@JMXSecurity(role = "admin, support")
	@JMXOperation(impact=1, description="usage of the table space")
	public List<String> getUsageOfTableSpace();

	/**
	 * topSize defaults to 10 and limits how many tables are listed.
	 */
	@JMXSecurity(role = "admin, support")
	@JMXOperation(impact=1, description="used space of table")
	public List<String> getSpaceOfTable(@JMXParameter(alias="topSize", defaultValue="10", description="top n") int topSize);
	
	@JMXSecurity(role = "admin, support")
	@JMXOperation(impact=1, description="the count of table")
	public List<String> getRowNumberOfTable();

	

}
