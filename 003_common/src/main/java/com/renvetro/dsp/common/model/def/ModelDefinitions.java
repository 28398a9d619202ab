/*
 * Keeps a registry of model definitions keyed by short model id, each listing its metadata fields,
 * and builds per-region SQL insert statements from them. ModelDefinition owns the field list and
 * derives from it a case-insensitive name map, a name-to-order map, the key-field list, a lazily
 * built validator and the INSERT text. MetaDataFieldInfo describes one field, and Primitives names
 * its value type. compareModelDef checks a new definition against the current one and returns a
 * ModelModifyInstance listing the changes. All three classes write themselves to GemFire as
 * positional Serializable arrays, each registered under its own Instantiator id.
 */
package com.renvetro.dsp.common.model.def;

import com.renvetro.dsp.common.config.RegionConfig;
import com.renvetro.dsp.common.config.RegionConfig.DataCategory;
import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.def.ModelModifyInstance.ModifyType;
import com.renvetro.dsp.common.model.def.validator.FieldValidator;
import com.renvetro.dsp.common.model.def.validator.ModelValidator;
import com.renvetro.dsp.common.model.def.validator.StringFieldValidator;
import com.renvetro.dsp.common.model.def.validator.Validator;
import com.renvetro.dsp.common.model.util.DataSerializationUtil;
import com.gemstone.gemfire.DataSerializable;
import com.gemstone.gemfire.Instantiator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ModelDefinitions implements DataSerializable {

    /**
     * Shared by the outer class and by ModelDefinition for duplicate-id, compare and version
     * messages.
     */
    private static Logger logger = Logger.getLogger(ModelDefinitions.class);

    private static final long serialVersionUID = 1L;

    /**
     * Concurrent map so lookups may run while models are added; the outer class adds no other
     * locking around it.
     */
    private Map<Short, ModelDefinition> modelDefinitions = new ConcurrentHashMap<Short, ModelDefinition>();
    private Map<String, String> insertStatements = new HashMap<String, String>(); // each region has one insert statement
    
    static {
    	// GemFire recreates the class from the numeric id in the stream, so each id must stay
    	// unique and unchanged while stored data exists.
    	Instantiator.register(new Instantiator(ModelDefinitions.class, 11001) {
			public DataSerializable newInstance() {
				return new ModelDefinitions();
			}				
		}, false);
    }
    
    /**
     * Unlike isContainsModuleInfo, a missing id throws a RuntimeException rather than returning
     * null; every other lookup by id in this class goes through here.
     */
    public ModelDefinition getModuleInfo(short modelID)
    {
        ModelDefinition ret  =  modelDefinitions.get(modelID);
        if(ret == null)
            throw new RuntimeException("No such model id: " + modelID);
        return ret;
    }
    
    public boolean isContainsModuleInfo(short modelID) {
    	return modelDefinitions.containsKey(modelID);
    }
    
    public Collection<ModelDefinition> getAllModels()
    {
        // Returns the live view of the map, so models added later show up in it.
        return modelDefinitions.values();
    }
    
    public void addModel(ModelDefinition model)
    {
        // A second definition with the same id replaces the first (last one wins), with only a
        // warning logged.
        if(modelDefinitions.get(model.getModelId()) != null) {
            logger.warn("Duplicated model id:" + model.getModelId() + ", Will update the old one.");
        }
        modelDefinitions.put(model.getModelId(), model);
    }
    
    public void addModels( Collection<ModelDefinition> models)
    {
        for(ModelDefinition model : models)
        {
            addModel(model);
        }
    }
    
    /**
     * Builds the validator on first call and caches it on the definition.
     */
    public Validator getModelValidator(short modelID)
    {
        return getModuleInfo(modelID).getModelValidator();
    }
    
    public List<MetaDataFieldInfo> getMetaDataFields(short modelID)
    {
    	return getModuleInfo(modelID).getAllMetaDataFieldInfo();
    }
    
    /**
     * Builds and caches the region's INSERT by putting the configured table name in place of the
     * {1} placeholder. A region with no table name is skipped and gets no entry.
     */
    public void addMasterInsertSQL(String regionPath) {
    	synchronized(insertStatements) {
			// The map lock is held during the config lookup as well, so concurrent callers build
			// each statement one at a time.
			RegionConfig region = ServerConfigUtil.getInstance().getRegion(regionPath);
			if(region.getTableName() != null) {
				String ret = getModuleInfo(region.getModelID()).getInsertStatement(region.getDataCategory()).replace("{1}", region.getTableName());
				insertStatements.put(regionPath, ret);
			}
    	}
    }
    /**
     * Returns the cached statement for the region, building and caching it on a miss. On a miss
     * this does not check the table name the way addMasterInsertSQL does.
     */
    public String getMasterInsertSQL(String regionPath) { 
    	String ret = null;
    	synchronized(insertStatements) {
    		ret = insertStatements.get(regionPath);
    		if(ret == null) {
    			RegionConfig region = ServerConfigUtil.getInstance().getRegion(regionPath);
            	ret = getModuleInfo(region.getModelID()).getInsertStatement(region.getDataCategory()).replace("{1}", region.getTableName());
            	insertStatements.put(regionPath, ret);
    		}
    	}
    	return ret;
    }

	/**
	 * Entries read here are added to whatever the map already holds; it is not cleared first.
	 */
	@Override
	public void fromData(DataInput input) throws IOException,
			ClassNotFoundException {
		Serializable[] array = DataSerializationUtil.readArray(input);

		int len = array.length;
		int ind = 0;
		// ind++ is always evaluated, so the index moves on even when the entry is missing. A short
		// or null array yields an empty definition list.
		ModelDefinition[] arr = len>ind++&&array[ind-1] != null ? (ModelDefinition[])array[ind-1] : new ModelDefinition[0];
		for(ModelDefinition def : arr)
		{
			modelDefinitions.put(def.getModelId(), def);
		}
	}

	@Override
	public void toData(DataOutput output) throws IOException {
		// Wraps the definitions in a one-element array so that fromData can read them back at
		// position 0.
		ModelDefinition[] arr = modelDefinitions.values().toArray(new ModelDefinition[0]);
		Serializable[] arrs = new Serializable[1];
		arrs[0] = arr;
		DataSerializationUtil.writeArray(arrs, output);
	}

    /**
     * One model, kept as its field list plus lookup maps derived from it. The field list is the
     * source; the maps and key list are rebuilt by setMetaDataFields.
     */
    public static class ModelDefinition implements DataSerializable {
        
        static {
        	Instantiator.register(new Instantiator(ModelDefinition.class, 11002) {
				public DataSerializable newInstance() {
					return new ModelDefinition();
				}				
			}, false);
        }
        
        private static final long serialVersionUID = 1L;
        
        /**
         * Prefix that turns a field name into an OQL path under the object's metadata, as used by
         * getOQLFieldName.
         */
        public static final String METADATA_PREFIX = "MetaData.";
        
        private short modelId;
        private ArrayList<MetaDataFieldInfo> metaDataFields = new ArrayList<MetaDataFieldInfo>();
        /**
         * Upper-cased field name to the name as declared; this makes getFieldName and
         * getOQLFieldName case-insensitive.
         */
        private Map<String, String>          fieldNameMap   = new HashMap<String, String>();
        /**
         * The key list and validator are transient: toData does not write them, and fromData does
         * not restore them.
         */
        private transient List<String>       keyFields = new ArrayList<String>();
        private transient  Validator validator = null;
        /**
         * Upper-cased field name to its 1-based order, used by getValueByFieldName to index a
         * value array.
         */
        private Map<String, Integer> fieldIndexMap = new HashMap<String, Integer>();
        
        private int modelVersion;
        private String modelName;
        
        public int getModelVersion() {
			return modelVersion;
		}
        
        /**
         * Copies the field list and appends one extra INT field marked retired. That field's order
         * slot holds modelVersion and its length is -1. The clone gets only the id and these
         * fields; the version and name are not copied.
         */
        public ModelDefinition cloneModelDefinition(){
			ModelDefinition cloneDefintion = new ModelDefinition(modelId);
			
			ArrayList<MetaDataFieldInfo> cloneFields = new ArrayList<MetaDataFieldInfo>();
			cloneFields.addAll(metaDataFields);
			
			MetaDataFieldInfo fieldInfo = new MetaDataFieldInfo("dsp.platform.data.modelVesion", false,
					-1, modelVersion, false, Primitives.INT, true, false);
			cloneFields.add(fieldInfo);
			
			cloneDefintion.setMetaDataFields(cloneFields);
			
			
			return cloneDefintion;
		}
        

		public void setModelVersion(int modelVersion) {
			this.modelVersion = modelVersion;
		}

        public ModelDefinition() {
        	
        }
        public ModelDefinition(short modelID) {
            this.modelId = modelID;
        }
        
        /**
         * Column and parameter lists follow metaDataFields order, after the fixed system columns.
         * For example, fields A and B on a non-timeseries region give "INSERT INTO {1} (DSPI, ...,
         * LOCALASOFD,A,B) VALUES (:dspi, ..., :localasofd, :A, :B)". The {1} is left for callers
         * to replace with the table name.
         */
        public String getInsertStatement(DataCategory dataCategory)
        {
            StringBuffer sb = new StringBuffer();
            // Timeseries regions add a COMBINE_DATE column and a :combine_date parameter; the two
            // branches here and below must stay in step.
            if(dataCategory.equals(DataCategory.TIMESERIES)) {
            	sb.append("INSERT INTO {1} (DSPI, URN, JOBID, PUBIPADDRESS, PUBUSERID, ASOFD, LOCALASOFD,COMBINE_DATE");
            } else {
            	sb.append("INSERT INTO {1} (DSPI, URN, JOBID, PUBIPADDRESS, PUBUSERID, ASOFD, LOCALASOFD");
            }
            // Every field is listed, retired ones included.
            for(MetaDataFieldInfo fieldInfo : metaDataFields)
            {
                sb.append(",").append(fieldInfo.getName());
            }
            if(dataCategory.equals(DataCategory.TIMESERIES)) {
            	sb.append(") VALUES (:dspi, :urn, :jobid, :pubip, :userid, :asofd, :localasofd, :combine_date");
            } else {
            	sb.append(") VALUES (:dspi, :urn, :jobid, :pubip, :userid, :asofd, :localasofd");
            }
            for(MetaDataFieldInfo fieldInfo : metaDataFields)
            {
                sb.append(", :").append(fieldInfo.getName());
            }
            sb.append(")");
            return sb.toString();
        }

        /**
         * Built once from the fields present at the first call and then reused. Call
         * setMetaDataFields before first use, because this cache is not rebuilt afterward.
         */
        public Validator getModelValidator() {
            if(validator == null)
            {
                ModelValidator ret = new ModelValidator();
                for(MetaDataFieldInfo field : metaDataFields)
                {
                    ret.addValidator(field.getValidator());
                }
                validator = ret;
            }
            return validator;
        }

        /**
         * Copies into the existing list rather than keeping the caller's list, then rebuilds every
         * derived map from it.
         */
        public void setMetaDataFields(List<MetaDataFieldInfo> metaDataFields) {
            this.metaDataFields.clear();
            this.metaDataFields.addAll(metaDataFields);
            fieldNameMap.clear();
            fieldIndexMap.clear();
            keyFields.clear();
            for(MetaDataFieldInfo info : metaDataFields)
            {
            	// Keys are kept in field order, and only fields whose flag is set are added.
            	if (info.isKey) keyFields.add(info.getName());
                fieldNameMap.put(info.getName().toUpperCase(), info.getName());
                fieldIndexMap.put(info.getName().toUpperCase(), info.getOrder());
            }
        }
        
        public List<MetaDataFieldInfo> getAllMetaDataFieldInfo()
        {
            return metaDataFields;
        }
        
        /**
         * Exact, case-sensitive match on the name, unlike the upper-cased map lookups; returns
         * null when no field matches.
         */
        public MetaDataFieldInfo getMetaDataFieldInfo(String name)
        {
            for(MetaDataFieldInfo info : metaDataFields)
            {
                if(info.getName().equals(name))
                {
                    return info;
                }
            }
            return null;
        }
        
        /**
         * Returns an exception, without throwing it, when the versions are equal. compareModelDef
         * decides whether to throw it.
         */
        private Exception checkVersion(ModelDefinition newModel){
        	 if(modelVersion == newModel.getModelVersion()){
        		return new ModelVersionCheckException("Model verion update fail..");
        	}
        	return null;
        }
        
        /**
         * Walks only the new model's fields. A new name becomes ADD; active-to-retired becomes
         * REMOVE; retired-to-active becomes ADD; any other difference under equals becomes UPDATE,
         * with the old field kept. Outcome: changes with a new version return the instance;
         * changes with the same version throw ModelVersionCheckException; no changes with a new
         * version throw ModelOnlyVersionChangeException; no changes with the same version throw
         * ModelUnchangeException.
         */
        public ModelModifyInstance compareModelDef(ModelDefinition model) throws Exception {
			// The region path may name several regions separated by commas; ModelModifyInstance
			// splits it.
			String regionPath = ServerConfigUtil.getInstance().getRegionByModelID(model.getModelId());
            ModelModifyInstance modifyInstance = new ModelModifyInstance(regionPath,model.getModelId());
            boolean flag = false; 
            Exception ex = null;
            ex = checkVersion(model);
            for(MetaDataFieldInfo newFieldInfo : model.getAllMetaDataFieldInfo())
            {
                // getFieldName upper-cases again, so existence is tested regardless of case.
                if(getFieldName(newFieldInfo.getName().toLowerCase()) == null)
                {
                    modifyInstance.addFieldInfo(newFieldInfo,ModifyType.ADD);
                    flag |= true;
                }
                else
                {
                	MetaDataFieldInfo oldFieldInfo = getMetaDataFieldInfo(newFieldInfo.getName());
                    if(!oldFieldInfo.isRetired()&&newFieldInfo.isRetired())
                    {
                    	modifyInstance.addFieldInfo(newFieldInfo,ModifyType.REMOVE);
                    	flag |= true;
                    }
                    else if(oldFieldInfo.isRetired()&&!newFieldInfo.isRetired())
                    {
                    	modifyInstance.addFieldInfo(newFieldInfo,ModifyType.ADD);
                    	flag |= true;
                    }
                    else if(!oldFieldInfo.equals(newFieldInfo))
                    {
                    	modifyInstance.addFieldInfo(newFieldInfo,ModifyType.UPDATE);
                    	modifyInstance.collectOldField(oldFieldInfo);
                    	flag |= true;
                    }
                }
            }
            
            if(flag){
            	if(ex != null){
            		logger.error("the version of "+model.getModelId()+" was not changed but this model was changed");
            		throw ex;
            	}
				return modifyInstance;
            } else {
            	if(ex == null){
            		logger.error("modelId " + model.getModelId() + " was not changed but the version of this model was changed");
            		throw new ModelOnlyVersionChangeException("modelId " + model.getModelId() + " was not changed but the version of this model was changed");
            	}
            	logger.warn("modelId " + model.getModelId() + " was not changed");
            	throw new ModelUnchangeException("modelId " + model.getModelId() + " was not changed");
            }
        }
        
        /**
         * Field orders are 1-based. For example, order 3 reads values[2]. An unknown name, or an
         * array shorter than the order, returns null.
         */
        public Object getValueByFieldName(String fieldName, Object[] values)
        {
            Integer index = fieldIndexMap.get(fieldName.toUpperCase());
            if(index == null || values.length < index.intValue()) 
                return null;
            return values[index.intValue() - 1];
        }
        
        public short getModelId() {
            return modelId;
        }

        /**
         * A declared field becomes "MetaData.<declared name>"; any other name is returned
         * unchanged, so plain object attributes pass through.
         */
        public String getOQLFieldName(String fieldName) { 
            String ret = fieldNameMap.get(fieldName.toUpperCase());
            if(ret != null)
            {
                return constructIndexExpression(ret);
            }
            else
            {
                return fieldName;    
            }
        }

        public String getModelName() {
					return modelName;
				}
			
				public void setModelName(String modelName) {
					this.modelName = modelName;
				}
				
        /**
         * Returns the declared spelling for any case of the input, or null if there is no such
         * field.
         */
        public String getFieldName(String fieldName) {
            return fieldNameMap.get(fieldName.toUpperCase());
        }
        
        public List<String> getKeyFields() {
        	return keyFields;
        }
        
        public static String constructIndexExpression(String fieldName) {
            return METADATA_PREFIX + fieldName;
        }

    	@Override
    	public void fromData(DataInput input) throws IOException,
    			ClassNotFoundException {
    		// Restores only the id and the fields. Version and name are not in the stream, and of
    		// the derived maps only the name map is rebuilt here.
    		Serializable[] array = DataSerializationUtil.readArray(input);
    		 
    		int len = array.length;
    		int ind = 0;
    		// Each read advances ind whether or not the entry exists; a missing or null entry
    		// keeps the current value.
    		modelId = len>ind++&&array[ind-1] != null ? (Short)array[ind-1] : modelId;
    		MetaDataFieldInfo[] arr = len>ind++&&array[ind-1] != null ? (MetaDataFieldInfo[])array[ind-1] : new MetaDataFieldInfo[0];
    		// Appends to the existing list rather than replacing it.
    		metaDataFields.addAll(Arrays.asList(arr));
    		for(MetaDataFieldInfo info : metaDataFields)
    		{
    		    fieldNameMap.put(info.getName().toUpperCase(), info.getName());
    		}

    	}

    	@Override
    	public void toData(DataOutput output) throws IOException {
    		// Position 0 holds the id and position 1 holds the field array; fromData relies on
    		// this order.
    		Serializable[] arr = new Serializable[2];
    		arr[0] = modelId;
    		arr[1] = metaDataFields.toArray(new MetaDataFieldInfo[0]);
    		DataSerializationUtil.writeArray(arr, output);
    	}
    	
    	@Override
    	public String toString() {
    		StringBuilder builder = new StringBuilder();
    		builder.append("ModelDefinition [modelId=").append(modelId)
    				.append(", metaDataFields=").append(Arrays.toString(metaDataFields.toArray())).append("]");
    		return builder.toString();
    	}

    }

    /**
     * Describes one column of a model: its name, 1-based position, type, string length, and flags
     * for indexing, truncation, retirement and key.
     */
    public static class MetaDataFieldInfo implements DataSerializable {
        
    	static {
        	Instantiator.register(new Instantiator(MetaDataFieldInfo.class, 11003) {
				public DataSerializable newInstance() {
					return new MetaDataFieldInfo();
				}				
			}, false);
        }
    	
        private static final long serialVersionUID = 1L;

        private String name;

        /**
         * -1 means no position has been set; real positions start at 1.
         */
        private int order = -1; // the order in a O"Rize Tuple, start from 1
        
        private boolean index = false;

        private Primitives type;
        
        private int length;
        
        private boolean truncateAllowed = false;
        
        private boolean retired = false;
        
        private boolean isKey = false;
        
        public MetaDataFieldInfo() {
        	
        }
        /**
         * The seven-argument overload below passes isKey as false.
         */
        public MetaDataFieldInfo(String name, boolean index, int length, int order, boolean trancateAllowed, Primitives type, boolean retired, boolean isKey)
        {
            this.name = name;
            this.index = index;
            this.length = length;
            this.order = order;
            this.truncateAllowed = trancateAllowed;
            this.type = type;
            this.retired = retired;
            this.isKey = isKey;
        }
        
        public MetaDataFieldInfo(String name, boolean index, int length, int order, boolean trancateAllowed, Primitives type, boolean retired)
        {
           this(name, index, length, order, trancateAllowed, type, retired, false);
        }

        public boolean isKey() {
        	return isKey;
        }
        
        public void setKey(boolean isKey) {
        	this.isKey = isKey;
        }
        
        /**
         * Creates a new validator on each call; STRING fields also get a length limit and a
         * truncation rule.
         */
        public Validator getValidator()
        {
            
            if(type == Primitives.STRING)
            {
                return new StringFieldValidator(name, length, truncateAllowed, retired);
            }
            else
            {
                 return new FieldValidator(name, type, retired);
            }
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setIndex(boolean index) {
            this.index = index;
        }

        public void setType(Primitives type) {
            this.type = type;
        }
        
        public void setLength(int length) {
            this.length = length;
        }

        public void setTruncateAllowed(boolean truncateAllowed) {
            this.truncateAllowed = truncateAllowed;
        }
        
        public boolean isRetired() {
            return retired;
        }

        public void setRetired(boolean retired) {
            this.retired = retired;
        }

        public Primitives getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }
        
        public boolean isIndex() {
            return index;
        }

        public int getLength() {
            return length;
        }
        
        public boolean isTruncateAllowed() {
            return truncateAllowed;
        }

        /**
         * 1231 and 1237 are the values Boolean.hashCode gives for true and false. The key flag is
         * left out, matching equals.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (index ? 1231 : 1237);
            result = prime * result + length;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + order;
            result = prime * result + (retired ? 1231 : 1237);
            result = prime * result + (truncateAllowed ? 1231 : 1237);
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }

        /**
         * Compares all fields except isKey; compareModelDef uses this to detect UPDATE.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            MetaDataFieldInfo other = (MetaDataFieldInfo) obj;
            if (index != other.index)
                return false;
            if (length != other.length)
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            if (order != other.order)
                return false;
            if (retired != other.retired)
                return false;
            if (truncateAllowed != other.truncateAllowed)
                return false;
            if (type == null) {
                if (other.type != null)
                    return false;
            } else if (!type.equals(other.type))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "MetaDataFieldInfo [index=" + index + ", length=" + length
                    + ", name=" + name + ", order=" + order + ", retired="
                    + retired + ", truncateAllowed=" + truncateAllowed
                    + ", type=" + type + "]";
        }

		@Override
		public void fromData(DataInput datainput) throws IOException,
				ClassNotFoundException {
			// Reads up to seven positional entries. For example, a three-entry array sets name,
			// order and index and leaves the rest unchanged. isKey is never read.
			Serializable[] array = DataSerializationUtil.readArray(datainput);
		 
    		int len = array.length;
    		int ind = 0;
    		name = len>ind++&&array[ind-1] != null ? (String)array[ind-1] : name;
    		order = len>ind++&&array[ind-1] != null ? (Integer)array[ind-1] : order;
    		index = len>ind++&&array[ind-1] != null ? (Boolean)array[ind-1] : index;
    		// The type travels as its ordinal; a value out of range leaves type unchanged rather
    		// than failing.
    		if (len>ind++&&array[ind-1] != null) {
    			int pos = (Integer)array[ind-1];
    			Primitives[] ps = Primitives.values();
    			if (pos >= 0 &&pos < ps.length) {
    				type = ps[pos];
    			}
    		}
    		length = len>ind++&&array[ind-1] != null ? (Integer)array[ind-1] : length;
    		truncateAllowed = len>ind++&&array[ind-1] != null ? (Boolean)array[ind-1] : truncateAllowed;
    		retired = len>ind++&&array[ind-1] != null ? (Boolean)array[ind-1] : retired;
		}
		@Override
		public void toData(DataOutput dataoutput) throws IOException {
			// Order must match fromData. Type is written by ordinal, so reordering Primitives
			// changes the meaning of stored data.
			Serializable[] arr = new Serializable[7];
			arr[0] = name;
			arr[1] = order;
			arr[2] = index;
			arr[3] = type == null ? null : type.ordinal();
			arr[4] = length;
			arr[5] = truncateAllowed;
			arr[6] = retired;
			DataSerializationUtil.writeArray(arr, dataoutput);
			
		}
    }

    /**
     * Field value types. Their ordinals are what MetaDataFieldInfo serializes.
     */
    public enum Primitives {
        STRING, INT, LONG, BOOLEAN, BYTE, DOUBLE, FLOAT, SHORT, CHAR;


        /**
         * Maps a boxed value or String to its type; null or any other class returns null.
         */
        public static Primitives getPrimitive(Object obj)
        {
            if(obj instanceof String)
            {
                return STRING;
            }
            else if(obj instanceof Integer)
            {
                return INT;
            }
            else if(obj instanceof Long)
            {
                return LONG;
            }
            else if(obj instanceof Boolean)
            {
                return BOOLEAN;
            }
            else if(obj instanceof Byte)
            {
                return BYTE;
            }
            else if(obj instanceof Double)
            {
                return DOUBLE;
            }
            else if(obj instanceof Float)
            {
                return FLOAT;
            }
            else if(obj instanceof Short)
            {
                return SHORT;
            }
            else if(obj instanceof Character)
            {
                return CHAR;
            }
            return null;
        }
    }
}
