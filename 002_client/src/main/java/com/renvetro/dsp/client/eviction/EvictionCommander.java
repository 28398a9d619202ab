/*
 * Command-line entry point and API for eviction. It turns a function name, a region list and an
 * optional time argument into RegionEvictConfig entries and hands them, wrapped in an
 * EvictionInfo, to the ChainedCoordinator singleton. Day-based and end-time requests pass through
 * region filtering and getRegionEvictConfig, which falls back to each region's configured policy
 * when no explicit time was given. OQL requests bypass that and target one region, and STOP sends
 * a stop request with no regions.
 */
package com.renvetro.dsp.client.eviction;

import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.eviction.RegionEvictConfig;
import java.util.Arrays;
import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EvictionCommander {
  private static final Logger logger = Logger.getLogger(EvictionCommander.class);
  public static final String PARAMETER_SEPARATOR = ",";
  private static final String CLEAR_ALL = "CLEAR";

  public void stopEviction() throws Exception {
    EvictionInfo info = new EvictionInfo(EvictionInfo.STOP_EVICTION);
    ChainedCoordinator.getInstance().coordinate(info);
  }

  /**
   * Depending on the eviction policy configured in the config file, evict the region using the
   * number days or a certain end time
   */
  public void evict(int day, long end) throws Exception {
    List<RegionConfig> regions = new ArrayList<RegionConfig>();
    for (RegionConfig config : ServerConfigUtil.getInstance().getRegions()) {
      // Regions under the new eviction rule or with caching disabled are left out; null entries
      // are skipped.
      if (config != null && !config.getEvictionPolicy().isNewEvictionRule() && !config.isDisableCache()) {
        regions.add(config);
      }
    }
    logger.info("regions in the eviction list are" + regions);
    evictRegions(regions, day, end);
  }

  public void evict(List<String> regionPath, int day, long end) throws Exception {
    List<RegionConfig> regions = new ArrayList<RegionConfig>();
    if (regionPath == null || regionPath.size() <= 0) {
      logger.warn("region path list is null.");
      return;
    }
    for (String region : regionPath) {
      // Paths with no configuration come back null and are dropped without a warning, so a
      // misspelt name just shrinks the list.
      RegionConfig config = ServerConfigUtil.getInstance().getRegion(region);
      if (config != null && !config.getEvictionPolicy().isNewEvictionRule() && !config.isDisableCache()) {
        regions.add(config);
      }
    }
    logger.info("regions in the eviction list are" + regions);
    evictRegions(regions, day, end);
  }

  /**
   * Based on the OQLPattern, evict the specified region.
   */
  public void evictRegionByOQL(String regionPath, String oqlPattern) throws Exception {
    logger.info("oql Pattern " + oqlPattern);
    if (regionPath == null || "".equals(regionPath)) {
      logger.warn("region path is null");
      return;
    }

    RegionConfig config = ServerConfigUtil.getInstance().getRegion(regionPath);
    if (config == null) {
      logger.warn("region path " + regionPath + " is not configured.");
      return;
    }
    if (config.isDisableCache()) {
      logger.warn("Ignore eviction operation on region with cache disable.");
      return;
    }
    RegionEvictConfig regionEvictConfig = new RegionEvictConfig();
    // Only the path and the OQL text are set; days and end time are left at whatever
    // RegionEvictConfig starts with.
    regionEvictConfig.setRegionPath(config.getFullPath());
    regionEvictConfig.setOql(oqlPattern);
    EvictionInfo info = new EvictionInfo(EvictionInfo.DO_EVICTION);
    info.addRegionConfig(Collections.singletonList(regionEvictConfig));
    ChainedCoordinator.getInstance().coordinate(info);
  }

  private void evictRegions(List<RegionConfig> regionCfg, int day, long end) throws Exception {
    ArrayList<RegionEvictConfig> regionEvictConfig = getRegionEvictConfig(regionCfg, day, end);
    // An empty list, for instance when every region had eviction disabled, sends nothing to the
    // servers.
    if (regionEvictConfig.size() == 0) {
      logger.warn("All region paths are not valid for eviction.");
      return;
    }
    EvictionInfo info = new EvictionInfo(EvictionInfo.DO_EVICTION);
    info.addRegionConfig(regionEvictConfig);
    ChainedCoordinator.getInstance().coordinate(info);
  }

  private ArrayList<RegionEvictConfig> getRegionEvictConfig(List<RegionConfig> regionCfg, int day, long end) {
    ArrayList<RegionEvictConfig> regionEvictConfig = new ArrayList<RegionEvictConfig>();
    for (RegionConfig rg : regionCfg) {
      int targetDay = day;
      long targetEnd = end;
      RegionConfig.EvictionPolicy policy = rg.getEvictionPolicy();
      if (!rg.isEvictionEnabled()) {
        logger.info("region:" + rg.getFullPath() + " in configured with none eviction");
        continue;
      }
      // A negative day with a non-positive end is the "no time given" case from main (day -1, end
      // 0). Then the region's expiration days are used, and a CLEAR rule also sets the end to
      // Long.MAX_VALUE. With day 7 from the command line the policy is ignored, and days 7 and end
      // 0 are sent.
      boolean evictByRule = targetDay < 0 && targetEnd <= 0;
      if (evictByRule) {
        targetDay = policy.getExpirationDays();
        if (policy.getEvictionRule().equals(RegionConfig.EvictionRule.CLEAR)) {
          targetEnd = Long.MAX_VALUE;
        }
      }
      RegionEvictConfig config = new RegionEvictConfig();
      config.setDays(targetDay);
      config.setEndTime(targetEnd);
      config.setRegionPath(rg.getFullPath());
      regionEvictConfig.add(config);
    }
    return regionEvictConfig;
  }

  /**
   * The usage text goes through the logger at error level, not to standard output.
   */
  private static void printUsage() {
    StringBuilder msg = new StringBuilder("Parameters are not correctly specified.\n");
    msg.append("EvictionCommander function <region> <time>\n");
    msg.append("function----A required parameter indicates the function that will be executed. It could be STOP|START\n");
    msg.append("region------It could be 'ALL' or a region name list seperated by comma. This parameter is necessary when do eviction.\n");
    msg.append("time--------An optional parameter which could be:\n");
    msg.append("       interger: indicate the days.\n");
    msg.append("       long and an L in the end: indicate the eviction end time point.\n");
    msg.append("       CLEAR: indicate to clear all data.\n");
    logger.error("Parameters are not correctly specified.\n");
    logger.error(msg);
  }

  public static void main(String[] args) {
    if (args.length < 1) {
      printUsage();
      return;
    }
    EvictionCommander commander = new EvictionCommander();
    String func = args[0];
    for (String arg : args) {
      logger.info("arg " + arg);
    }
    try {
      // STOP needs only the function; anything other than STOP or START does nothing and logs no
      // message.
      if ("STOP".equalsIgnoreCase(func)) {
        commander.stopEviction();
      } else if ("START".equalsIgnoreCase(func)) {
        if (args.length < 2) {
          EvictionCommander.printUsage();
          return;
        }
        String regionPath = args[1];
        // These defaults mean "evict by each region's policy" (see getRegionEvictConfig), and the
        // third argument overrides one of them. CLEAR sets the end time to Long.MAX_VALUE, "5000L"
        // sets it to 5000, and "30" sets 30 days.
        long endingTimeInMS = 0;
        int day = -1;
        try {
          if (args.length >= 3) {
            String time = args[2].trim();
            if (CLEAR_ALL.equalsIgnoreCase(time)) {
              logger.warn("clear all regions ...");
              endingTimeInMS = Long.MAX_VALUE;
            } else if (time.startsWith("@")) {
              String oqlpattern = System.getenv("OQL");
              // The OQL environment variable, when set, overrides the argument. Otherwise the text
              // after the first "@" is used with "&nbsp" turned into a space and "_" into a comma,
              // so "@a&nbspb_c" becomes "a b,c".
              if (oqlpattern == null) {
                time = time.substring(time.indexOf("@") + 1);
                time = time.replace("&nbsp", " ").replace("_", ",");
              } else {
                time = oqlpattern;
              }
              logger.info("evict oql " + time);
              commander.evictRegionByOQL(regionPath, time);
              // The process ends here after an OQL eviction; if evictRegionByOQL throws, the catch
              // below logs it and main returns instead.
              System.exit(0);
            } else if (time.endsWith("L") || time.endsWith("l")) {
              time = time.substring(0, time.length() - 1);
              logger.info("evict time " + time);
              endingTimeInMS = Long.valueOf(time);
            } else {
              day = Integer.parseInt(time);
              logger.info("evict day " + time);
            }
          }
        } catch (Exception e) {
          logger.error("execute eviction from client fail..", e);
          return;
        }
        if ("ALL".equalsIgnoreCase(regionPath)) {
          commander.evict(day, endingTimeInMS);
          return;
        }
        // Region names are split on commas with no trimming, so "a, b" looks up " b".
        String[] regionPaths = regionPath.split(EvictionCommander.PARAMETER_SEPARATOR);
        commander.evict(Arrays.asList(regionPaths), day, endingTimeInMS);
      }
    } catch (Exception e) {
      logger.error("Error while execute eviction command:" + func, e);
    }
  }
}
