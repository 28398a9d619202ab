/*
 * Splits one OQL query into one query per configured region that it targets. The constructor
 * parses the text, finds the regions the region path names, either through a virtual-region
 * mapping or by pattern-matching configured names, and keys each region by a short built from its
 * master and region indices. When the query lists DSPIs in an "in set", each DSPI is decoded to
 * the same kind of key, so only the regions it belongs to get a query, each with its own DSPI
 * list. Otherwise every matched region gets a copy of the query with the region path swapped.
 * Callers read the results through the getters.
 */
package com.renvetro.dsp.client.util;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.core.DSPClientCommonConfig.XCache;
import com.renvetro.dsp.client.core.DSPClientCommonConfig.XRegion;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.util.DSPIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class splits the query by region.
 */
public class DSPOQLSplitter {

	private final static Logger _log = Logger.getLogger(DSPOQLSplitter.class);

	/**
	 * Region path to the DSPIs from the "in set" list that belong to that region; filled only when
	 * the query has such a list.
	 */
	private Map<String, List<Long>> _Map = new HashMap<String, List<Long>>();

	/**
	 * Region path to the query text to run against that region.
	 */
	private Map<String, String> _OQLs = new HashMap<String, String>();

	private String _Type;
	
	private OQLModel _Model;
	
	private DSPClientCommonConfig config;

	public DSPOQLSplitter(String oql, DSPClientCommonConfig config) throws DSPException {
		_Model = OQLParser.parseOQL(oql);
		
		this.config = config;

		String pRegion = _Model.getRegionPath();
		Map<Short, XRegion> mRegions = getMatchedRegions(pRegion, _Model.isVirtualQuery());
		
		List<Long> DSPIs = _Model.getDspiInSetList();
		if(!DSPIs.isEmpty()){
			for (long dspi : DSPIs) {
				// Decoding the DSPI to a master and region key lets it be compared with the keys
				// getMatchedRegions builds from config; DSPIs whose key matches no region are
				// dropped.
				short x = getMaserRI(dspi);
				if (mRegions.containsKey(x)) {
					XRegion xRegion = mRegions.get(x);
					if (_Map.containsKey(xRegion.path)) {
						_Map.get(xRegion.path).add(dspi);
					} else {
						List<Long> xTemp = new ArrayList<Long>();
						_Map.put(xRegion.path, xTemp);
						xTemp.add(dspi);
					}
				}
			}
			
			// Cuts the text after the first "in set", keeping the keyword. For example, "select *
			// from /r where id in set (1L,2L) limit 5" becomes "select * from /r where id in set ",
			// and the text after the id list, " limit 5", is appended after each region's list. The
			// length is unchanged only when the OQL has no "in set".
			String inSetSelectFrom = oql.replaceAll("(?m)(?i)(?s)(in\\s+set\\s*).*", "$1");
			String afterInSet = oql.replaceFirst("(?i)(?s).*?in\\s+set\\s*\\([^)]*\\)", "");
			if (inSetSelectFrom.length() != oql.length()) {
				for(Map.Entry<String, List<Long>> entry : _Map.entrySet()) {
					// replace swaps every occurrence of the region path in the prefix, not only
					// the one after "from".
					StringBuilder builder = new StringBuilder(inSetSelectFrom.replace(pRegion, entry.getKey()));
					builder.append("(");
					for(Long l : entry.getValue()) {
						builder.append(l).append("L,");
					}
					// Removes the trailing comma, so 1 and 2 give "(1L,2L)". Each list holds at
					// least one DSPI, because a list is created only when a DSPI is added.
					builder.deleteCharAt(builder.length() - 1);
					builder.append(")").append(afterInSet);
						
					_OQLs.put(entry.getKey(), builder.toString());
				}
			}
			else {
				// Here the "in set" keyword was not found in the text, so each region gets the
				// whole query with only its region path changed.
				for(Map.Entry<String, List<Long>> entry : _Map.entrySet()) {
					_OQLs.put(entry.getKey(), oql.replace(pRegion, entry.getKey()));
				}
			}
		}

		// Also covers a DSPI list in which no DSPI matched a region: the query then goes to every
		// matched region unfiltered.
		if(_OQLs.isEmpty()) {
			for (XRegion x : mRegions.values()) {
				_OQLs.put(x.path, oql.replace(pRegion, x.path));
			}
		}

		if(_log.isDebugEnabled()) {
			_log.debug("OQL Model: ");
			_log.debug("OQL: "+oql);
			_log.debug("IsProjection: "+_Model.isProjection());
			_log.debug("IsDisinct: "+_Model.isDisinct());
			_log.debug("RegionPath: "+_Model.getRegionPath());
			_log.debug("Selects: "+_Model.getSelects());
			_log.debug("IsCounterQuery: "+_Model.isCounterQuery());
			_log.debug("WhereCondition: "+_Model.getWhereCondition());
			_log.debug("IsVirtualQuery: "+_Model.isVirtualQuery());
			_log.debug("RdsiInSetList: "+_Model.getDspiInSetList());

			_log.debug("Type: "+_Type);
			_log.debug("Regions: "+_Map.keySet());
			_log.debug("RDSIs: "+_Map.values());

			_log.debug("Splitted OQLs: ");
			for(String o : _OQLs.values()) {
				_log.debug("- " + o);
			}
		}
	}

	/**
	 * Old and new DSPI layouts store the indices differently, so isNewRDSI selects the decoder
	 * before both parts are combined into one key.
	 */
	private short getMaserRI(long dspi) {
		byte serverI;
		byte regionI;
		if(!DSPIUtil.isNewRDSI(dspi)) {
			serverI = DSPIUtil.RDSIUtil.getMasterI(dspi);
			regionI = DSPIUtil.RDSIUtil.getRegionI(dspi);
		} else {
			serverI = DSPIUtil.getMasterI(dspi);
			regionI = DSPIUtil.getRegionI(dspi);
		}	
		return DSPIUtil.RDSIUtil.convertMasterRegionI(serverI, regionI);
	}

	/**
	 * Returns the matched regions keyed by their master and region key. It throws if no region
	 * matches.
	 */
	private Map<Short, XRegion> getMatchedRegions(String pattern, boolean isVirtual) throws DSPException  {		
		Map<String, XRegion> regionConfig = config.getRegionConfig();
		Map<String, List<String>> vtRegions = config.getVTRegionMappings();
		Map<Short, XRegion> matchedRegions = new HashMap<Short, XRegion>();
		//if the pattern is a VR, get the biz regions backed by it
		if (vtRegions.containsKey(pattern)) {
			// A virtual region name is accepted only in a query that the parser marked as virtual.
			if (!isVirtual)
				throw new DSPException("No such region: " + pattern);
			
			for(String bizRegion : vtRegions.get(pattern)) {
				XRegion x = regionConfig.get(bizRegion);
				matchedRegions.put(getMasterRI(bizRegion), x);
			}
		//If the pattern is normal, then get the matched biz regions
		} else {
			Set<String> modelIDSet = new HashSet<String>();
			for (String bizRegion : regionConfig.keySet()) {
				if (isMatch(bizRegion, pattern)) {
					XRegion x = regionConfig.get(bizRegion);
					modelIDSet.add(x.modelId);
					matchedRegions.put(getMasterRI(bizRegion), x);
				}
			}
			
			// Regions matched by one pattern must share a single modelId, so that the split
			// queries return one kind of result.
			if(modelIDSet.size() > 1) {
				throw new DSPException("The query results are heterogeneous for region pattern: " + pattern);
			}
		}
		
		if(matchedRegions.isEmpty()) {
			throw new DSPException("No such region: " + pattern);
		}
		
		return matchedRegions;
	}
	
	/**
	 * Builds a region's key from the server index of its query pool's cache config and the
	 * region's own index.
	 */
	private short getMasterRI(String bizRegion) throws DSPException {
		Map<String, XCache> cacheConfig = config.getCacheConfig();
		Map<String, XRegion> regionConfig = config.getRegionConfig();
		XRegion x = regionConfig.get(bizRegion);
		
		if(!cacheConfig.containsKey(x.queryPool)) {
			throw new DSPException("Can not find cache config for " + bizRegion + " pool: " + x.queryPool);
		}
		
		byte mI = cacheConfig.get(x.queryPool).serverI;
		return DSPIUtil.RDSIUtil.convertMasterRegionI(mI, x.regionI);
	}
	
	private static boolean isMatch(String region, String pattern) {
		if(pattern.contains("*")) {
			pattern = pattern.replace("*", "\\w+");
		}
		if(pattern.endsWith(">")) {
			pattern = pattern.replace(">", ".*");
		}
		pattern = "^" + pattern + "$";
		return region.matches(pattern);
	}
		
	/**
	 * Returns the internal map itself, so changes made by a caller show up in this splitter.
	 */
	public Map<String, List<Long>> getRegionRDSIMap() {
		return this._Map;
	}
	
	public Map<String, String> getSplitOQLs() {
		return this._OQLs;
	}
	
	public String type() {
		return this._Type;
	}
	
}
