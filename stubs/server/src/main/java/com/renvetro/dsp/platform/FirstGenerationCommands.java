// Stand-in for the platform's server side: the first-generation client's commands (QueryEngine queries, publish by alias).
package com.renvetro.dsp.platform;

import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPModel;
import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.query.DSPResultSetImpl;
import com.renvetro.dsp.common.request.SyncQueryRequest;
import com.renvetro.dsp.common.util.DSPIUtil;
import com.gemstone.gemfire.CopyHelper;
import com.gemstone.gemfire.cache.CacheWriterException;
import com.gemstone.gemfire.cache.EntryEvent;
import com.gemstone.gemfire.cache.LoaderHelper;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.util.CacheWriterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * What the first-generation client (001's GFDSPClient) sends on the command regions, keyed by a
 * String:
 * <ul>
 * <li>a get of <code>QUERYENGINE:&lt;SYNC|PIECEWISE|BULK&gt;:&lt;oql or region&gt;</code> (the
 * QueryEngine): the reply is the list of the column names (the OQL's select list) followed by the
 * rows; the OQL's RDSI is the models' DSPI; BULK returns the models of the region whose DSPI is in the
 * argument's "keys". A failure is the reply.</li>
 * <li>a put with key = business region, value = model or collection, callback map: the models are
 * stored in that region as CommandLoader's publish does (a model without a DSPI gets an RDSI of the
 * first-generation layout); with <code>message.callback._MESSAGETYPE</code> 3 they are deleted.</li>
 * <li>a get with key = business region and the model(s) in the argument's
 * <code>message.callback.model</code> (publishWithReturn): stored the same way, the stored model(s)
 * are the answer.</li>
 * </ul>
 * Models go back non-optimized (fields by name), as the client holds no model definitions.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class FirstGenerationCommands extends CacheWriterAdapter {

	private static final Logger log = Logger.getLogger(FirstGenerationCommands.class);

	private static final String QUERY = "QUERYENGINE:";

	private static final Pattern SELECT = Pattern.compile("(?is)^\\s*select\\s+(?:distinct\\s+)?(.*?)\\s+from\\s+(/[\\w\\-/]+).*");

	private static final AtomicLong objectI = new AtomicLong();

	/** The answer to a get with a String key. */
	static Object load(CommandLoader loader, LoaderHelper helper) {
		String key = (String) helper.getKey();
		Map<String, Object> args = (Map<String, Object>) helper.getArgument();
		try {
			if (!key.startsWith(QUERY)) {
				Object model = args.get("message.callback.model");
				List<Object> stored = store(key, model, args);
				return model instanceof Collection ? new ArrayList<Object>(stored) : stored.get(0);
			}
			String kind = key.substring(QUERY.length(), key.indexOf(':', QUERY.length()));
			String text = key.substring(QUERY.length() + kind.length() + 1);
			log.info("Received " + kind + " query " + text + " " + args);
			ArrayList<Object> reply = new ArrayList<Object>();
			if ("BULK".equals(kind)) {
				reply.add(new ArrayList<String>(Arrays.asList("*")));
				for (Object value : CommandLoader.region(text).values()) {
					if (((Collection) args.get("keys")).contains(((DSPDataModel) value).getDSPI())) {
						reply.add(plain(value));
					}
				}
				return reply;
			}
			Matcher m = SELECT.matcher(text);
			if (!m.matches()) {
				throw new DSPException("Not a select from a region: " + text);
			}
			reply.add(new ArrayList<String>(Arrays.asList(m.group(1).split("\\s*,\\s*"))));
			String oql = text.replaceAll("(?i)\\bRDSI\\b", "DSPI");
			for (Object row : ((DSPResultSetImpl<?>) loader.process(new SyncQueryRequest(oql, m.group(2)))).getPayLoad()) {
				reply.add(plain(row));
			}
			return reply;
		} catch (Exception e) {
			log.warn("Failed: " + key, e);
			return e instanceof DSPException ? e : new DSPException(key + " failed: " + e, e);
		}
	}

	@Override
	public void beforeCreate(EntryEvent event) throws CacheWriterException {
		// a get's answer is put too (a load): that one is no publish
		if (event.getKey() instanceof String && !event.getOperation().isLoad()) {
			try {
				store((String) event.getKey(), event.getNewValue(), (Map<String, Object>) event.getCallbackArgument());
			} catch (Exception e) {
				log.warn("Failed: publish to " + event.getKey(), e);
				throw new CacheWriterException(new DSPException("publish to " + event.getKey() + " failed: " + e, e));
			}
		}
	}

	@Override
	public void beforeUpdate(EntryEvent event) throws CacheWriterException {
		beforeCreate(event);
	}

	/** Puts (or, with message type 3, deletes) the models in the region; returns them. */
	private static List<Object> store(String path, Object value, Map<String, Object> callback) throws DSPException {
		Region region = CommandLoader.region(path);
		ServerConfigUtil config = ServerConfigUtil.getInstance();
		boolean longKey = "LONG".equals(config.getKeyType(path));
		boolean drop = callback != null && Byte.valueOf((byte) 3).equals(callback.get("message.callback._MESSAGETYPE"));
		log.info((drop ? "Deleting from " : "Storing in ") + path);
		List<Object> stored = new ArrayList<Object>();
		for (Object data : value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value)) {
			AbstractDSPInternalDataModel model = (AbstractDSPInternalDataModel) data;
			if (!drop && model.getDSPI() == DSPModel.NULL_LONG) {
				model.setDSPI(DSPIUtil.RDSIUtil.createRDSI(objectI.incrementAndGet(), config.getLocationI(),
						config.getServerI(), config.getRegionI(path)));
			}
			Object key = longKey ? (Object) model.getDSPI() : model.getURN();
			if (!drop) {
				region.put(key, model);
			} else if (region.containsKey(key)) {
				region.destroy(key);
			}
			stored.add(model);
		}
		return stored;
	}

	/** A generic model as a copy that goes with its fields by name; anything else as it is. */
	static Object plain(Object row) {
		if (row instanceof DSPGenericPayloadImpl) {
			row = CopyHelper.copy((DSPGenericPayloadImpl) row);
			((DSPGenericPayloadImpl) row).setOptimizeMeta(false);
		}
		return row;
	}
}
