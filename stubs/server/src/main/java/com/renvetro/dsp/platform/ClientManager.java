// Stand-in for the platform's server side: client management (commands from a file, handed out on PING) and cache status.
package com.renvetro.dsp.platform;

import com.renvetro.dsp.common.ServerStatus;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.request.CMRequest;
import com.renvetro.dsp.common.request.ClientManageType;
import com.renvetro.dsp.common.request.DSPCacheStatusRequest;
import com.renvetro.dsp.common.request.DSPPingRequest;
import com.renvetro.dsp.common.response.DSPCacheStatusResult;
import com.gemstone.gemfire.cache.Region;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The operator queues commands for a client by appending lines to the file named by
 * <code>-Ddsp.client.commands</code> (default client-commands.txt in the working folder):
 * <code>&lt;pid&gt;@&lt;host&gt; &lt;ClientManageType&gt; [NAME=VALUE ...]</code>, REGIONS as a
 * comma-separated list. Each PING from a client gets the next command queued for it, or none; the
 * client's answer comes with its next ping and is logged.
 */
public class ClientManager {

	private static final Logger log = Logger.getLogger(ClientManager.class);

	private final File file = new File(System.getProperty("dsp.client.commands", "client-commands.txt"));
	private int linesRead;
	private long lastId;
	private final Map<String, LinkedList<CMRequest>> queues = new HashMap<String, LinkedList<CMRequest>>();
	private final Map<Long, CMRequest> sent = new HashMap<Long, CMRequest>();
	private final Set<String> clients = new HashSet<String>();

	/** Lines already there when the server starts are old: a restarted server does not run them again. */
	ClientManager() {
		List<String> old = lines();
		linesRead = old == null ? 0 : old.size();
	}

	synchronized CMRequest ping(DSPPingRequest req) {
		String client = req.getPId() + "@" + req.getHost();
		if (clients.add(client)) {
			log.info("Client " + client + " pings; its commands are read from " + file.getAbsolutePath());
		}
		if (req.getCommandId() >= 0) {
			CMRequest done = sent.remove(req.getCommandId());
			Object payload = req.getPayload();
			log.info("Client " + client + " answered command " + req.getCommandId() + " "
					+ (done == null ? "" : done.getActionType()) + ": "
					+ (payload instanceof Object[] ? Arrays.toString((Object[]) payload) : payload));
		}
		readCommands();
		CMRequest next = queue(client).poll();
		if (next != null) {
			sent.put(next.getId(), next);
			log.info("Sending to client " + client + ": " + next);
		}
		return next;
	}

	private LinkedList<CMRequest> queue(String client) {
		if (!queues.containsKey(client)) {
			queues.put(client, new LinkedList<CMRequest>());
		}
		return queues.get(client);
	}

	/** The file's lines (none if there is no file), or null if it can not be read. */
	private List<String> lines() {
		try {
			return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
		} catch (IOException e) {
			log.warn("Can not read " + file + ": " + e);
			return null;
		}
	}

	/** Queues the lines added to the file since the last read. */
	private void readCommands() {
		List<String> lines = lines();
		if (lines == null) {
			return;
		}
		if (lines.size() < linesRead) {
			linesRead = 0;
		}
		for (String line : lines.subList(linesRead, lines.size())) {
			String[] words = line.trim().split("\\s+");
			if (words.length < 2) {
				continue;
			}
			try {
				CMRequest cmd = new CMRequest();
				cmd.setActionType(ClientManageType.valueOf(words[1]));
				for (String param : Arrays.asList(words).subList(2, words.length)) {
					String name = param.substring(0, param.indexOf('='));
					String value = param.substring(name.length() + 1);
					cmd.addParameter(name, "REGIONS".equals(name) ? new ArrayList<String>(Arrays.asList(value.split(",")))
							: value);
				}
				cmd.setId(++lastId);
				queue(words[0]).add(cmd);
			} catch (RuntimeException e) {
				log.warn("Ignored command line '" + line + "': " + e);
			}
		}
		linesRead = lines.size();
	}

	/** Each region this server holds is running (with this instance's bit); any other is maintaining. */
	DSPCacheStatusResult cacheStatus(DSPCacheStatusRequest req) {
		ServerConfigUtil config = ServerConfigUtil.getInstance();
		HashMap<String, Integer> status = new HashMap<String, Integer>();
		for (String path : req.getRegions()) {
			Region region = config.getRegion(path) == null ? null : GemfireResourceRepo.getRepository().getRegion(path);
			status.put(path, region != null && !region.isDestroyed() ? ServerStatus.SVR_RUNNING
					| 1 << (7 + config.getCurrentInstanceIndex()) : ServerStatus.SVR_MAINTAINING);
		}
		DSPCacheStatusResult result = new DSPCacheStatusResult();
		result.setRegionStatus(status);
		return result;
	}
}
