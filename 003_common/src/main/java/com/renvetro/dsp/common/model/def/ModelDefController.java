package com.renvetro.dsp.common.model.def;

import com.renvetro.dsp.common.model.def.validator.Validator;
import com.renvetro.dsp.common.util.CommonUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <code>ModelDefController</code> parses and stores models definitions info. It
 * can be accessed globally.
 */
public class ModelDefController {
    /**
     * Created by the first getInstance(URL) call. After that, every call returns that instance.
     */
    private static ModelDefController inst = null;

    private Set<String> serverNames = new HashSet<String>();

    private ModelDefinitions def;
    // the latest model definition xml file url requested
    private URL url;

    /**
     * Starts with empty definitions, and no url is recorded for a later load(null).
     */
    ModelDefController() {
        this.def = new ModelDefinitions();
    }
    
    /**
     * constructor for a ModelDefController instance.
     * 
     * @param url
     *        The url points to an xml location.
     * @throws IOException
     *         If there's any error in reading the xml file and processing it as a model definition.
     */
    private ModelDefController(URL url) throws IOException {
        this.def = load(url);
    }

    /**
     * Singleton instance.
     * 
     * @param url
     *        The url points to an xml location. If null, the instance starts with empty model definitions.
     * @return The singleton.
     * @throws IOException
     *         If there's any error in reading the specified xml file.
     */
    public static ModelDefController getInstance(URL url) throws IOException {
        // The url is used only on the first call. Later calls ignore it and never reload.
        if (inst == null) {
            if (url == null) {
                inst = new ModelDefController();
            } else {
                inst = new ModelDefController(url);
            }
        }
        return inst;
    }
    
    /**
     * Singleton instance. Note that the controller must be initialized with a model definition before this method
     * is called.
     * 
     * @return The singleton.
     */
    public static ModelDefController getInstance() {
        // Requires an earlier getInstance(URL) call, or it throws.
        if (inst == null) {
            throw new IllegalStateException("ModelDefController is not initialized");
        }        
        return inst;
    }

    /**
     * Load model definition xml file from the specified url.
     * 
     * @param url
     *        an URL pointing to MetaData xml file.
     * @throws IOException
     *         When an I/O error occurs.
     * @return The loaded model definitions.
     */
    public ModelDefinitions load(URL url) throws IOException {
        // A null url reloads the last requested url. The result is returned, not installed; use
        // setModelDef to apply it.
        URL newURl = (url != null) ? url : this.url;
        if (newURl != null) {
            InputStream in = null;
            try {
                // The url is recorded before opening, so a failed open or parse still becomes the
                // default for load(null).
                this.url = newURl;
                in = newURl.openStream();
                return ModelDefXmlParser.parse(in);
            } finally {
                // Runs even when opening or parsing throws.
                CommonUtilities.IOUtil.closeQuietly(in);
            }
        } else {
            throw new IOException("ModelDef URl is not specified.");
        }
    }

    /**
     * Retrieve model validator of specific model id.
     * 
     * @param modelID
     *        The model id assigned by user.
     * @return A serializable validator. Null if doesn't exist.
     */
    public Validator getModelValidator(short modelID) {
        return def.getModelValidator(modelID);
    }

    /**
     * Retrieve model definition of specific model id.
     * 
     * @param modelID
     *        The model id assigned by user.
     * @return The model definition. Null if doesn't exist.
     */
    public ModelDefinitions.ModelDefinition getModelDefinition(short modelID) {
        return def.getModuleInfo(modelID);
    }

    /**
     * Check if a model definition exists.
     * 
     * @param modelID
     *        The model id assigned by user to.
     * @return true | false.
     */
    public boolean isContainsModelDefinition(short modelID) {
        return def.isContainsModuleInfo(modelID);
    }

    /**
     * Retrieve meta data field info for a specific model.
     * 
     * @param modelID
     *        The model id assigned by user to.
     * @return A meta data field info list
     */
    public List<ModelDefinitions.MetaDataFieldInfo> getMetaDataFields(short modelID) {
        return def.getMetaDataFields(modelID);
    }

    /**
     * Retrieve the gemfire field name by attribute name.
     * 
     * @param modelID
     *        The model id assigned by user to.
     * @param fieldName
     *        The attribute name.
     * @return The corresponding gemfire field name.
     */
    public String getOQLFieldName(short modelID, String fieldName) {
        // The model must already be defined. An unknown id yields a null definition, and this call
        // then fails.
        return def.getModuleInfo(modelID).getOQLFieldName(fieldName);
    }

    /**
     * Retrieve simple field name for the reported oql field name.
     * 
     * @param modelID
     *        The model id assigned by user to.
     * @param oqlFieldName
     *        The name reported by gemfire.
     * @return The corresponding field name.
     */
    public String getFieldName(short modelID, String oqlFieldName) {
        return def.getModuleInfo(modelID).getFieldName(oqlFieldName);
    }

    /**
     * Retrieve master cluster insert string info for a specific master cluster.
     * 
     * @param region
     *            A master cluster region name
     * @return A master cluster insert string info used when generating gemfire sql and jdbc insert
     */
    public String getMasterInsertSQL(String region){
        return def.getMasterInsertSQL(region);
    }

    /**
     * Check whether a server model definition exists.
     * 
     * @param serverName
     *        Host name:portNum.
     * @return true/false.
     */
    public boolean hasServerModelDef(String serverName) {
        // serverNames is guarded by its own lock; def is not covered by it.
        synchronized (serverNames) {
            return serverNames.contains(serverName);
        }
    }

    /**
     * Remove model definition of a server.
     * 
     * @param serverName
     *        Host name:portNum.
     */
    public boolean removeServerModelDef(String serverName) {
        synchronized (serverNames) {
            return serverNames.remove(serverName);
        }
    }

    /**
     * Add model definition info.
     * 
     * @param serverName
     *        Host name:portNum.
     * @param modelDefs
     *        The corresponding model definition.
     */
    public void addServerModelDef(String serverName, ModelDefinitions modelDefs) {
        // Definitions are merged only the first time a server name is seen, so re-adding a known
        // server leaves its models unchanged. The merge runs under the lock, so two concurrent
        // adds for one server merge once.
        synchronized (serverNames) {
            if (!serverNames.contains(serverName)) {
                updateServerModelDef(modelDefs);
            }
            serverNames.add(serverName);
        }
    }

    /**
     * Update model definition. The models of the input definition are added to the existing ones.
     * 
     * @param modelDefs
     *        A new model definition.
     */
    public void updateServerModelDef(ModelDefinitions modelDefs) {
        def.addModels(modelDefs.getAllModels());
    }
    
    public void addMasterInsertSQL(String region){
        def.addMasterInsertSQL(region);
    }
    
    /**
     * Replaces the whole definition set. Registered server names stay, so hasServerModelDef can
     * still return true for them.
     */
    public void setModelDef(ModelDefinitions modelDefs){
        def = modelDefs;
    }

    public ModelDefinitions getModelDefinitions() {
        return def;
    }
    
}
