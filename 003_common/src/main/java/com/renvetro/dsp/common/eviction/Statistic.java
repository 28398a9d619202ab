/*
 * Contract for a statistic that has an id and holds child statistics that can be looked up by id.
 */
package com.renvetro.dsp.common.eviction;

public interface Statistic {


	public void registerStatistic(Statistic sub);

	public void unregisterStatistic(Object sub);

	public Object getId();

	public Statistic getStatistic(Object id);


}
