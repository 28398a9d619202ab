/*
 * Lazily creates a single DSPClientsManagerImpl on the first call and returns it afterwards;
 * synchronization keeps concurrent first callers from creating two.
 */
package com.renvetro.dsp.common.users;

import com.renvetro.dsp.common.users.impl.DSPClientsManagerImpl;

public class DSPClientManagerFactory
{
    private static DSPClientsManager instance;
    
    public static synchronized DSPClientsManager getDSPClientManager()
    {
        if(instance == null)
        {
            instance = new DSPClientsManagerImpl();
        }
        return instance;
    }
   
}
