/*
 * Creates and tears down DSP clients that share one cache connection and one client command
 * center, and gets model definitions from servers. Each constructor sets up the shared connection
 * and bumps a static client count; each close lowers it, and the last close tears down the shared
 * resources. Model definitions are requested through the command center with a callback map built
 * from config, per-call values, the model version and app info. The trailing version field in each
 * returned definition is moved onto the definition before the controller stores it.
 */
package com.renvetro.dsp.client.core;

import com.renvetro.dsp.client.core.command.DSPClientStatistics;
import com.renvetro.dsp.common.DSPException;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.request.ModelDefRequest;
import com.gemstone.gemfire.cache.Region;
import com.gemstone.gemfire.cache.client.Pool;
import com.gemstone.gemfire.cache.client.PoolManager;

import zallarex.gemfire.Constants;
import zallarex.messaging.gemfire.util.GemfireResourceRepo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DSPBaseClientImpl implements DSPBaseClient {

    protected static Logger log = Logger.getLogger(DSPBaseClientImpl.class);

    private boolean closed = false;
    /**
     * Shared by every instance: it is both the live-client counter and the lock that orders
     * creation against closing.
     */
    private static int[] clientCount = { 0 };
    /**
     * Merged last into model definition request callbacks, so its entries override any same-named
     * key.
     */
    private Map<String, Serializable> appInfo;

    protected ModelDefController controller = ModelDefController
            .getInstance();

    protected DSPClientConfig config;

    public DSPClientConfig getConfig() {
        return config;
    }

    // for DSPClient
    protected DSPClientCommandCenter clientCmdCenter = null;

    static {
        // Runs once, when the class loads; it is stopped again only when the client count drops to
        // zero in close.
        DSPClientStatistics.start();
    }

    /**
     * Holding the shared lock keeps a concurrent close from seeing a zero count while this client
     * is still being set up.
     */
    protected DSPBaseClientImpl(DSPClientConfig config) {
        synchronized (clientCount) {
            // Runs on every construction, not just the first; the command center must be set
            // before the log calls below, because log goes through it.
            initDS(config.getDspClientCacheProps());
            clientCmdCenter = DSPClientCommandCenter
                    .getDSPClientCommandCenter(config.getCommonConfig());

            this.log("Creating DSP Client...");
            this.log("Init Distributed System successfully!");
            this.log("Using client command center : "
                    + config.getCommonConfig().getKey());

            this.config = config;

            this.log("Create DSP Client successfully!");
            this.log("Created DSP Client Count : " + ++clientCount[0]);
        }
    }

    /**
     * Builds a new map on each call: config callback entries first, then the caller's, so the
     * caller wins on a shared key.
     */
    protected Map<String, Serializable> getCallback(
            Map<String, ? extends Serializable> callback) {
        Map<String, Serializable> cbk = new HashMap<String, Serializable>();
        if (config.getCallback() != null) {
            cbk.putAll(config.getCallback());
        }

        if (callback != null) {
            cbk.putAll(callback);
        }

        return cbk;
    }

    @Override
    public void close() throws DSPException {
        close(false);
    }

    /**
     * The shared resources are torn down only when this close brings the count to zero; otherwise
     * closing the whole system is refused with a warning.
     */
    public void close(boolean isCloseDistributedSystem)
            throws DSPException {

        this.log("Closing DSP Client...");

        synchronized (clientCount) {
            // Throws on a second close, so one client can never lower the shared count twice.
            checkClosed();

            int count = --clientCount[0];
            if (0 == count) {
                DSPClientCommandCenter.clear();
                DSPClientStatistics.stop();
                // True tears down everything in the resource repository; false removes only the
                // regions and pools this client's common config recorded.
                if (isCloseDistributedSystem) {
                    this.log("Closing the whole Distributed System...");
                    GemfireResourceRepo.getRepository().closeAll();
                    this.log("Close the whole Distributed System successfully!");
                } else {
                    this.log("Destroying regions and pools created by this DSP Client...");
                    destroyRegionsAndPools();
                    this.log("Destroy regions and pools created by this DSP Client successfully!");
                }
            } else {
                if (isCloseDistributedSystem) {
                    log.warn("There are still "
                            + count
                            + " remaining clients using "
                            + " the distributed system, so it cannot be destroyed!");
                }
            }
            // After this, methods that read config, such as getModelDefs, would fail with a null
            // reference.
            config = null;
            closed = true;
            this.log("Close DSP Client successfully!");
            this.log("Remaining DSP Client Count : " + count);
        }
    }

    protected void checkClosed() throws DSPException {
        if (closed) {
            throw new DSPException("The client is already closed!");
        }
    }

    private static void initDS(Properties prop) {
        // Writes into the caller's Properties object before the repository is initialised with it.
        prop.put("security-username", Constants.UID);
        GemfireResourceRepo.getRepository().init(prop);
    }

    // destroy regions and pools created by this client only
    private void destroyRegionsAndPools() {
        DSPClientCommonConfig commonConfig = config.getCommonConfig();
        GemfireResourceRepo repo = GemfireResourceRepo.getRepository();
        // Locks the created-regions collection so other users of it cannot change it while entries
        // are being removed.
        synchronized (commonConfig.getCreatedRegions()) {
            Iterator<String> createdRegions = commonConfig.getCreatedRegions()
                    .iterator();
            while (createdRegions.hasNext()) {
                String regionName = createdRegions.next();
                // Names the repository cannot resolve stay in the collection untouched.
                Region regn = repo.getRegion(regionName);
                if (regn != null) {
                    // The pool is looked up before the region is destroyed, and destroyed only
                    // after it.
                    Pool pool = PoolManager.find(regn);
                    regn.localDestroyRegion();
                    // Removing through the iterator lets entries be dropped mid-loop without a
                    // concurrent modification error.
                    createdRegions.remove();

                    this.log("Destroy region " + regionName);
                    if (pool != null) {
                        pool.destroy();
                        this.log("Destroy pool " + pool.getName());
                    }
                }
            }
        }
    }

    private void log(String msg) {
        clientCmdCenter.addLog(msg, log);
    }

    /**
     * Silent no-op for a region path missing from the region config; the request is sent only when
     * no definition is held for the server yet or a refresh is asked for.
     */
    protected void getModelDefs(String regionPath, boolean isUpdateModelDef)
            throws DSPException {
        DSPClientCommonConfig commonConfig = config.getCommonConfig();
        if (!commonConfig.getRegionConfig().containsKey(regionPath)) {
            return;
        }

        String serverName = commonConfig.getServerName(regionPath);
        if (serverName != null) {
            if (!controller.hasServerModelDef(serverName)
                    || isUpdateModelDef) {
                ModelDefRequest req = new ModelDefRequest();
                String commandRegion = commonConfig
                        .getCMDRegion(regionPath);
                if (commandRegion == null) {
                    throw new DSPException(
                            "can not find command region for " + regionPath);
                }
                req.setCommandRegion(commandRegion);
                // The callback carries the model version this client currently holds, plus config
                // and app info entries.
                Map<String, Serializable> cbk = getCallback(getModelDefCallback(regionPath));
                if (appInfo != null) {
                    cbk.putAll(appInfo);
                }
                req.setCallback(cbk);

                this.log("Send ModelDefRequest to get model definitions : "
                        + req.toString());
                ModelDefinitions modelDefs = clientCmdCenter
                        .getModelDefinitions(req);
                if (modelDefs == null) {
                    throw new DSPException("get model definations failed!");
                }

                this.log("Successfully get model definitions for "
                        + serverName + " server!");

                // Must run before the controller stores the definitions, so the stored ones hold
                // the version and no longer list it as a metadata field.
                addOrUpdateModelVersion(modelDefs);

                // A first fetch registers the definitions under the server name; a refresh
                // replaces them without naming the server.
                if (!isUpdateModelDef) {
                    controller.addServerModelDef(serverName, modelDefs);
                } else {
                    controller.updateServerModelDef(modelDefs);
                }
            }
        } else {
            throw new DSPException(
                    "get server name from region path failed!");
        }
    }

    /**
     * Puts the current model version into the caller's map in place, overwriting any value under
     * the same key.
     */
    protected void addModelVersionToCallback(String regionPath,
            Map<String, Serializable> cbk) throws DSPException {
        Map<String, Serializable> modelDefCbk = getModelDefCallback(regionPath);
        cbk.putAll(modelDefCbk);
    }

    private Map<String, Serializable> getModelDefCallback(String regionPath)
            throws DSPException {
        short modelId = config.getCommonConfig().getModelId(regionPath);

        Map<String, Serializable> modelDefCbk = new HashMap<String, Serializable>();
        modelDefCbk.put("dsp.platform.data.modelVesion",
                getModelVersion(modelId));

        return modelDefCbk;
    }

    private int getModelVersion(short modelId) {
        // Used as the version when the controller holds no definition for this model id.
        int modelVersion = 1;
        if (controller.isContainsModelDefinition(modelId)) {
            modelVersion = controller.getModelDefinition(modelId)
                    .getModelVersion();
        }

        return modelVersion;
    }

    // the model version is carried as the last meta data field; move it onto the definition
    private void addOrUpdateModelVersion(ModelDefinitions modelDefs) {
        // Only the last field is checked: with three fields whose last is the version field with
        // order 4, the version becomes 4 and two fields remain.
        for (ModelDefinitions.ModelDefinition def : modelDefs.getAllModels()) {
            List<ModelDefinitions.MetaDataFieldInfo> fields = def.getAllMetaDataFieldInfo();
            int lastIndex = fields.size() - 1;

            // Skips definitions with no metadata fields, where lastIndex is -1.
            if (lastIndex >= 0) {
                ModelDefinitions.MetaDataFieldInfo field = fields.get(lastIndex);
                if (field.getName().equals("dsp.platform.data.modelVesion")) {
                    def.setModelVersion(field.getOrder());
                    fields.remove(lastIndex);
                }
            }
        }
    }

    public Map<String, Serializable> getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(Map<String, Serializable> appInfo) {
        this.appInfo = appInfo;
    }
}
