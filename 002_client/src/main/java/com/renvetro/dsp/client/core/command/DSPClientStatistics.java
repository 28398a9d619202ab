/*
 * Keeps operation counts and summed times for one request type in fixed periods. Each instance
 * adds itself to a shared static list when built. Callers add to the open period with
 * updateCountTime, and after start runs a daemon timer rolls every registered instance over each
 * minute. A closed period that saw operations goes to the front of a history capped at 100 entries
 * and is logged at info level.
 */
package com.renvetro.dsp.client.core.command;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class DSPClientStatistics {

  private static Logger logger = Logger.getLogger(DSPClientStatistics.class);

  private static final int MAX_HISTORY_SIZE = 100;

  private static final long TIME_INTERVAL = 60000;

  /**
   * Guarded by its own monitor; the timer task copies it first, so rolling periods happens outside
   * the lock.
   */
  private static List<DSPClientStatistics> statisticsList = new ArrayList<DSPClientStatistics>();

  /** The history queue. */
  private LinkedList<RequestStatistic> history = new LinkedList<RequestStatistic>();

  /**
   * Set by the constructor's first startNewStatistic call and only ever replaced afterwards, never
   * cleared.
   */
  private RequestStatistic current = null;

  private String type;

  static class RequestStatistic {

    /** The starting time. */
    private long startTime;

    /** The ending time. */
    private long endTime;

    /** The operation count. */
    private int opCount = 0;

    private int opTotalTime = 0;

    public RequestStatistic() {
      startTime = System.currentTimeMillis();
    }

    public void close() {
      endTime = System.currentTimeMillis();
    }

    public synchronized void addCountTime(int count, int time) {
      this.opCount += count;
      this.opTotalTime += time;
    }

    @Override
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("Start time:").append(startTime).append("\n");
      sb.append("End time:").append(endTime).append("\n");
      sb.append("Operation Count:").append(opCount).append("\n");
      sb.append("Operation Time:").append(opTotalTime).append("\n");
      if (opCount != 0) {
        // Operations divided by summed time, times 1000: 50 operations totalling 200 gives 250.
        float opPerSecond = ((float) opCount) / opTotalTime * 1000;
        sb.append("Average Time:").append(opPerSecond).append("op/s").append("\n");
      }
      return sb.toString();
    }

  }

  public DSPClientStatistics(String type) {
    this.type = type;
    synchronized (statisticsList) {
      statisticsList.add(this);
    }
    startNewStatistic();
  }

  private static Timer timer;

  /**
   * First roll happens at once (delay 0), then every 60000 ms; the daemon thread does not keep the
   * JVM alive.
   */
  public static void start() {
    timer = new Timer("Statistic timer", true);
    timer.scheduleAtFixedRate(new TimerTask() {

      @Override
      public void run() {
        List<DSPClientStatistics> list = new ArrayList<DSPClientStatistics>();
        synchronized (statisticsList) {
          list.addAll(statisticsList);
        }
        for (DSPClientStatistics statistics : list) {
          statistics.startNewStatistic();
        }
      }

    }, 0, TIME_INTERVAL);
  }

  public static void stop() {
    if (timer != null)
      timer.cancel();
  }

  /**
   * Start a new statistic period, moving the current one into the history if it has operations
   * 
   */
  private void startNewStatistic() {
    RequestStatistic old = current;
    // A period with no operations stays open, keeping its first start time, so empty periods never
    // reach the history.
    if (current == null) {
      current = new RequestStatistic();
    }
    if ((current != null) && (current.opCount > 0)) {
      current.close();
      synchronized (this.history) {
        // Newest goes first; once 100 are held the oldest is dropped from the end.
        if (this.history.size() == MAX_HISTORY_SIZE) {
          this.history.removeLast();
        }
        this.history.addFirst(current);
      }
      current = new RequestStatistic();
    }
    // On the first call old is null, so nothing is logged.
    if (old != null && logger.isInfoEnabled() && old.opCount != 0) {
      logger.info("Statistic infor for " + type);
      logger.info(old.toString());
    }

  }

  public void updateCountTime(int count, int time) {
    current.addCountTime(count, time);
  }

  public RequestStatistic[] getStatisticHistory(int top) {
    synchronized (history) {
      // Asking for 10 with 3 stored returns those 3, newest first.
      if (top > history.size()) {
        top = history.size();
      }
      return this.history.subList(0, top).toArray(new RequestStatistic[0]);
    }
  }

  public List<String> getStatisticInfo() {
    List<String> list = new ArrayList<String>();
    synchronized (history) {
      for (RequestStatistic rs : history) {
        list.add(rs.toString());
      }
    }
    return list;
  }
}
