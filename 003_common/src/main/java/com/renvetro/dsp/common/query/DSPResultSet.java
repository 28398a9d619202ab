/*
 * An iterator that is also Iterable and Serializable, with a size count.
 */
package com.renvetro.dsp.common.query;

import java.io.Serializable;
import java.util.Iterator;

public interface DSPResultSet<T> extends Iterator<T>, Iterable<T>, Serializable {
  public int size();
  public T next();
  public boolean hasNext();
}
