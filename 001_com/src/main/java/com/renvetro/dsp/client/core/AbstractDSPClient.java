package com.renvetro.dsp.client.core;

/**
 * {@link AbstractDSPClient} is a wrapper of the underlying transport DSP clients such as the GemFire and EMS client
 * implementation, which will wraps additional reference counting logics to determine when to close the underlying transport client  
 */
public abstract class AbstractDSPClient implements DSPClient
{
    protected void addRef()
    {
    	_count++;
    }
    
   
    /* (non-Javadoc)
     * @see com.renvetro.dsp.client.core.DSPClient#close()
     */
    public void close() throws DSPException
    {
    	DSPClientFactory._lock.lock();
    	try 
		{
    		if(_count < 1)
    			throw new DSPException("The DSP client is already closed.");
		
    		if(_count != 1)
    			_count--;
    		else
    		{
    			doClose();
    			DSPClientFactory._Remove(this);
    			_count--;
    		}
		} 
    	finally 
    	{
    		DSPClientFactory._lock.unlock();
		}
    }
    
    public abstract void doClose() throws DSPException;
 
    
    
    private int _count;
}
