/*
 * Declares lookups of AppInfo records and cache server names, plus a reinit that takes a host.
 */
package com.renvetro.dsp.common.users;

import java.util.List;

public interface DSPClientsManager
{
    void reinit(String host);
    
    List<AppInfo> getAllAppInfos();
    
    AppInfo getAppInfoByServerRegion(String name, String region);
    
    List<String> getCacheServersByClientAppID(String clientAppID);
    
}
