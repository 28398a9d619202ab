/*
 * Bounded first-in-first-out handoff between producer and consumer threads, with the list itself
 * as the monitor for every wait and notify. put blocks while the buffer is full, and the get
 * methods block while it is empty. Once stopPut has been called, getters drain what remains and
 * then return instead of waiting.
 */
package com.renvetro.dsp.common.transfer.endpoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class TransferBuffer
{
    private List<Object> list = new LinkedList<Object>();

    /**
     * Capacity; put waits while the list holds exactly this many items, so a capacity of 0 makes
     * every put wait.
     */
    private int size = 0;

    private boolean putFinished = false;

    private final static Logger LOGGER = Logger.getLogger(TransferBuffer.class);


    public TransferBuffer(int size)
    {
        this.size = size;
    }


    /**
     * notifyAll after the add wakes getters waiting on an empty buffer. If the wait is
     * interrupted, the item is not added.
     */
    public void put(Object data)
    {
        synchronized(list)
        {
            while(true)
            {
                if(list.size() == size)
                {
                    try
                    {
                        list.wait();
                        continue;
                    }
                    catch(InterruptedException e)
                    {
                        LOGGER.warn("put is interrupted");
                        break;
                    }
                }
                else
                {
                    list.add(data);
                    list.notifyAll();
                }
                break;
            }
        }
    }

	/**
	 * Collects up to num items in order, waiting for each one, and returns early only when the
	 * buffer is empty and putting has finished. An interrupt goes back to the outer check, so
	 * waiting resumes. Returns null rather than an empty list when nothing was taken.
	 */
	public List<Object> get(int num)
    {
        List<Object> ret = new ArrayList<Object>();
        boolean cont = true;
        synchronized(list)
        {
        	outer:
        	while(ret.size() < num && cont)
            {
                while(list.size() == 0)
                {
                    if(putFinished)
                    {
                        cont = false;
                        continue outer;
                    }
                    try
                    {
                        list.wait();
                        continue;
                    }
                    catch(InterruptedException e)
                    {
                        LOGGER.warn("put is interrupted");
                        continue outer;
                    }
                }
                ret.add(list.remove(0));
                list.notifyAll();
            }
        	
        }
        return ret.size() == 0 ? null : ret;
    }
    
    
    /**
     * Returns null when the buffer is empty after stopPut, or when the wait is interrupted.
     */
    public Object get()
    {
        Object rtn = null;
        synchronized(list)
        {
            while(true)
            {
                if(list.size() != 0)
                {
                    rtn = list.remove(0);
                    list.notifyAll();
                    return rtn;
                }
                if(putFinished)
                    return rtn;
                try
                {
                    list.wait();
                    continue;
                }
                catch(InterruptedException e)
                {
                    LOGGER.warn("put is interrupted");
                    return rtn;
                }
            }
        }

    }


    /**
     * The next item without taking it, or null when the buffer is empty.
     */
    public Object peek()
    {
        synchronized(list)
        {
            return list.isEmpty() ? null : list.get(0);
        }
    }


    /**
     * Getters drain what is left and stop waiting only after this is set; getters already waiting
     * on an empty buffer are woken to see it.
     */
    public void stopPut()
    {
        synchronized(list)
        {
            this.putFinished = true;
            list.notifyAll();
        }
    }
}
