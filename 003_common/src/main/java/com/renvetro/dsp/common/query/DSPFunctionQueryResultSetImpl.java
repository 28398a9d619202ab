package com.renvetro.dsp.common.query;

import com.renvetro.dsp.common.function.FunctionExceptionResponse;
import com.renvetro.dsp.common.transfer.endpoint.TransferBuffer;
import com.gemstone.gemfire.cache.execute.FunctionException;
import com.gemstone.gemfire.cache.execute.ResultCollector;
import com.gemstone.gemfire.distributed.DistributedMember;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

// Result set fed by a Gemfire function: the first result is the total size, the following ones are the rows;
// with several executions (one per region), each feeds its own collector from forExecution() and the size is the sum
public class DSPFunctionQueryResultSetImpl implements ResultCollector, DSPResultSet {
  private static Logger log = Logger.getLogger(DSPFunctionQueryResultSetImpl.class);
  private static final long serialVersionUID = 1L;
  private TransferBuffer resultQueue = new TransferBuffer(10);
  private boolean isFirstResultReceived = false;
  // volatile, like errorOccurred and isClosed: set on a function thread, polled by the consumer in size()
  private volatile int resultSize = -1;
  private int index = 0;
  private DSPResultConverter rc;
  // set on the collector of one execution: the result set that its rows and count go to
  private DSPFunctionQueryResultSetImpl shared;
  // executions (from forExecution) whose count has not arrived yet, and the counts so far
  private int countsToCome = 0;
  private int countSum = 0;

  public DSPFunctionQueryResultSetImpl(DSPResultConverter rc) {
    this.rc = rc;
  }

  private volatile boolean isClosed = false;

  private void checkClosed() {
    if (isClosed) {
      RuntimeException e = new RuntimeException("This resultset has been closed!!!");
      throw e;
    }
  }
  
  private volatile Throwable errorOccurred = null;
  
  public Throwable getErrorOccurred() {
    return errorOccurred;
  }

  public void setErrorOccurred(Throwable errorOccurred) {
    this.errorOccurred = errorOccurred;
  }

  /**
   * The first result must be the Integer row count. Every later result is a row, or a Collection
   * of rows.
   */
  @Override
  public void addResult(DistributedMember memberID, Object result) {
    log.info(result);
    checkClosed();
    if (isFirstResultReceived == false) {
      // Checked before the cast, so a server error surfaces as that error rather than a
      // ClassCastException.
      checkIfExceptionResponse(result);
      (shared == null ? this : shared).addCount((Integer) result);
      isFirstResultReceived = true;
    } else {
      TransferBuffer queue = shared == null ? resultQueue : shared.resultQueue;
      if (result instanceof Collection) {
        // A batch is flattened, so each item is queued and counted as one row.
        for (Object item : (Collection) result) {
          queue.put(item);
        }
      } else {
        queue.put(result);
      }
      // Checked after queuing, so the error response also reaches the consumer through next().
      checkIfExceptionResponse(result);
    }
  }

  private synchronized void addCount(int count) {
    countSum += count;
    if (--countsToCome <= 0) {
      resultSize = countSum;
    }
  }

  /**
   * The collector of one more execution feeding this result set; call it for every execution
   * before any of them runs, so the size waits for all their counts.
   */
  public synchronized ResultCollector forExecution() {
    countsToCome++;
    resultSize = -1;
    DSPFunctionQueryResultSetImpl collector = new DSPFunctionQueryResultSetImpl(rc);
    collector.shared = this;
    return collector;
  }

  @Override
  public Serializable getResult() throws FunctionException {
    return null;
  }

  @Override
  public Serializable getResult(long timeout, TimeUnit unit) throws FunctionException, InterruptedException {
    return null;
  }

  @Override
  public void endResults() {

  }

  @Override
  public void clearResults() {

  }

  @Override
  public void remove() {
  }

  @Override
  public Iterator iterator() {
    return null;
  }

  /**
   * Blocks and polls once a second until the count arrives or an error is recorded. Interruption
   * or close ends the wait with a RuntimeException, and so does an error recorded before the count.
   */
  @Override
  public int size() {
    while (resultSize == -1 && getErrorOccurred() == null) {
      try {
        checkClosed();
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        throw new RuntimeException("Fail to get result size from server side", e);
      }
    }
    if (resultSize == -1) {
      throw new RuntimeException("Fail to get result size from server side", getErrorOccurred());
    }
    return resultSize;
  }

  @Override
  public Object next() {
    checkClosed();
    Object obj = resultQueue.get();
    // A null from the queue is treated as failure: "closed" if closed, otherwise the recorded
    // error.
    checkIfExceptionResponse(obj);
    index++;
    return rc.convert(obj);
  }

  private void checkIfExceptionResponse(Object obj) {
    if(obj == null) {
      checkClosed();
      throw new RuntimeException(getErrorOccurred());
    }
    if (obj instanceof FunctionExceptionResponse) {
      Throwable t = ((FunctionExceptionResponse) obj).getE();
      setErrorOccurred(t);
      String errMsg = "receive exception from server side";
      RuntimeException e = new RuntimeException(errMsg, t);
      log.error(errMsg, e);
      throw e;
    } 
  }
  @Override
  public boolean hasNext() {
    // Compares against size(), so this also blocks until the count arrives.
    return index < size();
  }

  public void stopPut() {
    resultQueue.stopPut();
  }

  public void close() {
    // The flag is set before stopPut, so producers and consumers fail through checkClosed.
    isClosed = true;
    stopPut();
  }
}
