/*
 * Wraps one or more GemFire DynamicResult objects as a single query result that is counted,
 * iterated and described as one sequence. The public constructors iterate the DynamicResult
 * objects themselves as iterators, while iterator() builds a second instance over a fresh iterator
 * from each result, leaving the first one able to hand out more. next turns records that arrive as
 * byte arrays back into objects, choosing Java or GemFire deserialization by the first byte.
 * hasNext must be called before next, because only hasNext moves the cursor past an exhausted
 * result.
 */
package com.renvetro.dsp.client.gemfire;

import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPQueryResult;
import com.gemstone.gemfire.DataSerializer;

import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Encapsulates the Gemfire QueryResult
 */
public class GFDSPQueryResult implements Iterator<Object>, DSPQueryResult
{
  // ============================================================
  // PRIVATE VARIABLES
  // ============================================================
  private int _Size;
  /**
   * Null only in instances made by iterator(), which is why those instances refuse a second
   * iterator() call.
   */
  private DynamicResult<?>[] _Results;
  private Iterator<?>[] _Iterators;
  private int _Cursor;

  // ============================================================
  // CONSTRUCTORS AND METHODS
  // ============================================================
  public GFDSPQueryResult() throws DSPException
  {
    this(new DynamicResult<?>[0]);
  }

  public GFDSPQueryResult(DynamicResult<?>[] results) throws DSPException
  {
    if (results == null)
      throw new DSPException("The given result can not be null.");

    _Results = results;
    // DynamicResult objects are also iterators, so this instance can walk the results directly.
    _Iterators = results;
    for (DynamicResult<?> result : results)
    {
      // The size is the sum of all result sizes, for example 3, 0 and 5 give 8.
      _Size += result.size();
    }
  }

  private GFDSPQueryResult(Iterator<?>[] iterators, int size)
  {
    _Iterators = iterators;
    _Size = size;
  }

  public int size()
  {
    return _Size;
  }

  public boolean hasNext()
  {
    // Skips exhausted or empty results, so with sizes 3, 0 and 5 the cursor jumps from the first
    // result straight to the third.
    while (_Cursor < _Iterators.length)
    {
      if (_Iterators[_Cursor].hasNext())
        return true;
      _Cursor++;
    }
    return false;
  }

  public Object next()
  {
    // The cursor is not moved here: without a prior hasNext the call goes to the current iterator
    // even if it is spent.
    if (_Cursor < _Iterators.length)
    {
      Object next = _Iterators[_Cursor].next();
      
      if(next!=null && (next instanceof byte[]))
      {
        //byte serialized record returned
        try
        {
          return fromByteArray((byte[])next);
        }
        catch (Exception e)
        {
          // Deserialization errors become unchecked because Iterator.next cannot throw checked
          // exceptions.
          throw new IllegalStateException(e);
        }
      } else {
        //natural gemfire record returned.
        return next;
      }
    }
    else
    {
      throw new NoSuchElementException();
    }
  }
  
  /**
   * Returns the record out of provided byte array
   */
  private Object fromByteArray(byte[] byteArray) throws IOException, ClassNotFoundException { 
    //byte array deserialization.
    if(byteArray[0] == (byte) 0xAC) {//serialized java serializable
      ObjectInputStream dis = null;
      try
      {
        dis = new ObjectInputStream(new ByteArrayInputStream(byteArray));
        return dis.readObject();
      }
      finally
      {
        try
        {
          if(dis!=null) {
            dis.close();
          }
        }
        catch (IOException e)
        {
          //just close quietly
        }
      }
    } else {//serialized gemfire dataserialization
      DataInputStream dis = null;
      try
      {
        dis = new DataInputStream(new ByteArrayInputStream(byteArray));
        return DataSerializer.readObject(dis);
      }
      finally
      {
        try
        {
          if(dis!=null) {
            dis.close();
          }
        }
        catch (IOException e)
        {
          //just close quietly
        }
      }
    }
  }
  
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  @SuppressWarnings(
    { "unchecked", "rawtypes" })
  public Iterator<Object> iterator()
  {
    if (_Results == null)
      throw new ClassCastException(getClass().getName() + " cannot be cast to " + Iterator.class.getName());
    // Each call gives a new walk from the start of every result, sharing the size already
    // computed.
    Iterator[] iterators = new Iterator[_Iterators.length];
    for (int i = 0; i < _Results.length; i++)
    {
      iterators[i] = _Results[i].iterator();
    }
    return new GFDSPQueryResult(iterators, _Size);
  }

  public List<String> getMetaData()
  {
    // Metadata is taken from the first non-empty result, and null is returned when every result is
    // empty.
    for (DynamicResult<?> result : _Results)
    {
      if (result.size() != 0)
        return result.getMetaData();
    }
    return null;
  }
}
