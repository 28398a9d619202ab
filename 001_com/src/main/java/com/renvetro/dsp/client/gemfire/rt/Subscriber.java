/*
 * Holds one subscription's name, region path, listener and filter OQL. setOql also prepares a test
 * query that runs the same filter against this subscriber's temp region.
 */
package com.renvetro.dsp.client.gemfire.rt;

import com.renvetro.dsp.client.core.DSPMessageListener;
import com.renvetro.dsp.client.gemfire.ClientUtil;
import com.gemstone.gemfire.cache.CacheFactory;
import com.gemstone.gemfire.cache.query.Query;

public class Subscriber {

    private String name;
    private String regionpath;
    private DSPMessageListener listener;
    private String oql;
    private Query testQuery;

    public Subscriber(String name, String regionpath) {
        this.name = name;
        this.regionpath = regionpath;
    }

    public String getName() {
        return name;
    }

    public DSPMessageListener getListener() {
        return listener;
    }

    public void setListener(DSPMessageListener listener) {
        this.listener = listener;
    }

    public String getOql() {
        return oql;
    }

    public void setOql(String oql) {
        this.oql = oql;
        String tempQueryOql = OQLParser.getInstance().getNewOql(oql, ClientUtil.getTempRegion(name, regionpath).getFullPath());
        // Binding an entry's identifier as $1 narrows the test to that one entry. The condition is
        // joined with and, so the OQL is expected to have a where clause.
        tempQueryOql = tempQueryOql + " and IDENTIFIER=$1";
        testQuery = CacheFactory.getAnyInstance().getQueryService().newQuery(tempQueryOql);
    }
    
    public Query getTestQuery() {
        return testQuery;
    }


}
