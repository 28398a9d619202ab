/*
 * Parses an OQL string, classifies it as a sync, piecewise or bulk query, and rewrites it into one
 * OQL per configured region that its region path or pattern matches. The constructor does all the
 * work once: it parses with OQLParser, resolves regions through getMatchedRegions against the
 * shared DSPClientCommonConfig singleton, and for bulk queries groups the IN SET RDSIs by the
 * region their master RI points to. Callers then read the results through getSplitOQLs,
 * getRegionRDSIMap and type. The static getMatchedRegions is also called by other classes to check
 * that a region path exists.
 */
package com.renvetro.dsp.client.gemfire;

import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.core.DSPClientCommonConfig.XCache;
import com.renvetro.dsp.client.core.DSPClientCommonConfig.XRegion;
import com.renvetro.dsp.client.gemfire.util.OQLModel;
import com.renvetro.dsp.client.gemfire.util.OQLParser;
import com.renvetro.dsp.client.util.RDSIConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Split the OQL to sub OQLs which run on its own groups according to the RIDs specified in "IN SET", and tell the
 * type of queries if parallel or not.
 * <p>
 * OQLParser defines the grammar of OQL.
 * 
 * @see OQLParser
 */
public class DSPOQLSplitter
{
  // ============================================================
  // PRIVATE VARIABLES
  // ============================================================
  private static final Logger _log = Logger.getLogger(DSPOQLSplitter.class);
  public static final String TYPE_BULK_QUERY = "bulk_query";
  public static final String TYPE_PIECEWISE_QUERY = "piecewise_query";
  public static final String TYPE_SYNC_QUERY = "sync_query";

  // - In case of bulk_query
  private Map<String, List<Long>> _Map = new HashMap<String, List<Long>>();
  /**
   * One OQL per target region, filled by the constructor; holds the OQL with only the region path
   * replaced unless a bulk split produced per-region IN SET lists.
   */
  private List<String> _OQLs = new ArrayList<String>();
  private String _Type;
  private OQLModel _Model;

  // ============================================================
  // CONSTRUCTORS AND METHODS
  // ============================================================
  public DSPOQLSplitter(String oql) throws DSPException
  {
    // Classification order matters: a projection is a sync query even if it has an IN SET list,
    // and only a non-projection with a non-empty IN SET list becomes a bulk query.
    try
    {
      // ============================================================
      // STEP 1:Parse the OQL
      // ============================================================
      _Model = OQLParser.parseOQL(oql);
      // Query Type
      if (_Model.isProjection())
      {
        _Type = TYPE_SYNC_QUERY;
      }
      else if (_Model.getRdsiInSetList().isEmpty())
      {
        _Type = TYPE_PIECEWISE_QUERY;
      }
      else
      {
        _Type = TYPE_BULK_QUERY;
      }
    }
    catch (Exception e)
    {
      // Any parse or model failure is wrapped, so a malformed OQL surfaces as a DSPException
      // carrying the original text.
      throw new DSPException("Error when get query type from oql: " + oql, e);
    }

    // ============================================================
    // STEP 2: find the matched regions for the given region path/pattern
    // ============================================================

    String pRegion = _Model.getRegionPath();
    // Called outside the try, so its DSPException for an unknown or heterogeneous region
    // propagates unchanged rather than being rewrapped.
    Map<Short, XRegion> mRegions = getMatchedRegions(pRegion, _Model.isVirtualQuery());

    // ============================================================
    // STEP 3: If it is bulk query, then need to be split into sub-oqls
    // ============================================================
    if (_Type.equals(TYPE_BULK_QUERY))
    {
      List<Long> RDSIs = _Model.getRdsiInSetList();
      if (!RDSIs.isEmpty())
      {
        for (long l : RDSIs)
        {
          // Each RDSI is mapped to its master RI and kept only if that RI belongs to a matched
          // region; RDSIs pointing nowhere are silently dropped. If none match, _Map stays empty
          // and the fallback below emits one unfiltered OQL per matched region even though the
          // type stays bulk.
          short x = RDSIConvert.toMasterRI(l);
          if (mRegions.containsKey(x))
          {
            XRegion xRegion = mRegions.get(x);
            if (_Map.containsKey(xRegion.path))
            {
              _Map.get(xRegion.path).add(l);
            }
            else
            {
              List<Long> xTemp = new ArrayList<Long>();
              _Map.put(xRegion.path, xTemp);
              xTemp.add(l);
            }
          }
        }
        String inSetSelectFrom = oql.replaceAll("(?m)(?i)(?s)(in\\s+set\\s*).*", "$1");
        if (inSetSelectFrom.length() != oql.length())
        {
          for (Entry<String, List<Long>> entry : _Map.entrySet())
          {
            // Replaces every literal occurrence of the region pattern text with the concrete path,
            // then appends the RDSIs of that region only, so /a/x with RDSIs 1 and 2 yields "...
            // in set (1L,2L)".
            StringBuilder builder = new StringBuilder(inSetSelectFrom.replace(pRegion, entry.getKey()));
            builder.append("(");
            for (long l : entry.getValue())
            {
              builder.append(l).append("L,");
            }
            // Removes the trailing comma; each list has at least one element because an entry is
            // created only when its first RDSI is added.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");
            _OQLs.add(builder.toString());
          }
        }
        else
        {
          for (Entry<String, List<Long>> entry : _Map.entrySet())
          {
            // The list could not be cut out of the OQL, so each region gets the full original list
            // with only the path swapped.
            _OQLs.add(oql.replace(pRegion, entry.getKey()));
          }
        }
      }
    }
    // fill _OQLs with one OQL per matched region
    if (_OQLs.isEmpty())
    {
      // Piecewise and sync queries, and bulk queries whose RDSIs matched no region, reach here
      // with _OQLs empty.
      for (XRegion x : mRegions.values())
      {
        _OQLs.add(oql.replace(pRegion, x.path));
      }
    }
    // debug
    if (_log.isDebugEnabled())
    {
      _log.debug("OQL Model: ");
      _log.debug("OQL: " + oql);
      _log.debug("IsProjection: " + _Model.isProjection());
      _log.debug("IsDisinct: " + _Model.isDisinct());
      _log.debug("RegionPath: " + _Model.getRegionPath());
      _log.debug("Selects: " + _Model.getSelects());
      _log.debug("IsCounterQuery: " + _Model.isCounterQuery());
      _log.debug("WhereCondition: " + _Model.getWhereCondition());
      _log.debug("IsVirtualQuery: " + _Model.isVirtualQuery());
      _log.debug("RdsiInSetList: " + _Model.getRdsiInSetList());
      _log.debug("Type: " + _Type);
      _log.debug("Regions: " + _Map.keySet());
      _log.debug("RDSIs: " + _Map.values());
      _log.debug("Splitted OQLs: ");
      for (String o : _OQLs)
      {
        _log.debug("- " + o);
      }
    }
  }

  /**
   * Get the matched individual regions base on the given region pattern
   * @return A map with key as master ri, value as Region
   */
  public static Map<Short, XRegion> getMatchedRegions(String pattern, boolean isVirtual) throws DSPException
  {
    // Keys of the result are master RIs, so two matched regions sharing a master RI leave only the
    // last one seen.
    Map<String, XRegion> regionConfig = DSPClientCommonConfig.getInstance().getRegionConfig();
    Map<String, List<String>> vtRegions = DSPClientCommonConfig.getInstance().getVTRegionMappings();
    Map<Short, XRegion> matchedRegions = new HashMap<Short, XRegion>();

    // If its a VTRegion, we just lookup from vt mapping
    if (vtRegions.containsKey(pattern))
    {
      // A name listed in the VT mappings is resolvable only for virtual queries; every other
      // caller gets the same "No such region" error as for an unknown name.
      if (!isVirtual)
      {
        // We throw exception only if the query is not a virtual query for VTRegion
        throw new DSPException("No such region: " + pattern);
      }
      for (String bizRegion : vtRegions.get(pattern))
      {
        XRegion x = regionConfig.get(bizRegion);
        matchedRegions.put(getMasterRI(bizRegion), x);
      }
    }
    else
    {
      Set<String> clsIDSet = new HashSet<String>();
      for (String bizRegion : regionConfig.keySet())
      {
        if (isMatch(bizRegion, pattern))
        {
          XRegion x = regionConfig.get(bizRegion);
          clsIDSet.add(x.modelId);
          matchedRegions.put(getMasterRI(bizRegion), x);
        }
      }
      if (clsIDSet.size() > 1)
      {
        throw new DSPException("The query results are heterogeneous for region pattern: " + pattern);
      }
    }

    // Reached for an unmatched pattern or an empty VT mapping, so a non-empty map is returned or
    // an exception is thrown.
    if (matchedRegions.isEmpty())
    {
      throw new DSPException("No such region: " + pattern);
    }
    return matchedRegions;
  }

  private static short getMasterRI(String bizRegion) throws DSPException
  {
    DSPClientCommonConfig factory = DSPClientCommonConfig.getInstance();
    Map<String, XCache> cacheConfig = factory.getCacheConfig();
    Map<String, XRegion> regionConfig = factory.getRegionConfig();
    XRegion x = regionConfig.get(bizRegion);
    if (!cacheConfig.containsKey(x.queryPool))
    {
      throw new DSPException("Can not find cache config for pool: " + x.queryPool);
    }
    // The master RI combines the serverI of the region's query-pool cache with the region's own
    // regionI.
    byte mI = cacheConfig.get(x.queryPool).serverI;
    return RDSIConvert.toMasterRI(mI, x.regionI);
  }

  private static boolean isMatch(String region, String pattern)
  {
    if (pattern.contains("*"))
    {
      pattern = pattern.replace("*", "\\w+");
    }
    if (pattern.endsWith(">"))
    {
      pattern = pattern.replace(">", ".*");
    }
    pattern = "^" + pattern + "$";
    return region.matches(pattern);
  }

  public Map<String, List<Long>> getRegionRDSIMap()
  {
    // Returns the internal map itself, so changes made by a caller are seen by this splitter as
    // well.
    return _Map;
  }

  public List<String> getSplitOQLs()
  {
    return _OQLs;
  }

  public String type()
  {
    return _Type;
  }
}
