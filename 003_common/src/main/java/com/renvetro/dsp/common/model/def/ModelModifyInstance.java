/*
 * Records how a model definition changes: which fields are added, updated or removed, the old
 * state of updated fields, the model id, and the target regions. compareModelDef fills it, or the
 * definition constructor marks every field of a model as added. Each ModifyType constant is given
 * one of this object's three lists in init. addFieldInfo appends through that constant, so the
 * lists a constant holds are the ones set by the most recent init.
 */
package com.renvetro.dsp.common.model.def;

import com.renvetro.dsp.common.model.def.ModelDefinitions.MetaDataFieldInfo;
import com.renvetro.dsp.common.model.def.ModelDefinitions.ModelDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelModifyInstance implements Serializable {
	private static final long serialVersionUID = 1333250842008879185L;
	
	private ModifyType[] modifyType = null;
	private String []regionPaths;
	private short modelId;
	private List<MetaDataFieldInfo> updatefieldInfos = new ArrayList<MetaDataFieldInfo>();
	private List<MetaDataFieldInfo> addfieldInfos = new ArrayList<MetaDataFieldInfo>();
	private List<MetaDataFieldInfo> removefieldInfos = new ArrayList<MetaDataFieldInfo>();
	private Map<String,MetaDataFieldInfo> beforeModifiedFieldInfo = new HashMap<String,MetaDataFieldInfo>();
	
    /**
     * Gives each shared enum constant a reference to this instance's list; it runs in every
     * constructor.
     */
    private void init(){
    	ModifyType add = ModifyType.ADD;
    	ModifyType update = ModifyType.UPDATE;
    	ModifyType remove = ModifyType.REMOVE;
    	add.setList(addfieldInfos);
    	update.setList(updatefieldInfos);
    	remove.setList(removefieldInfos);
    	this.modifyType = new ModifyType[]{add,update,remove};
    }
    
    /**
     * Treats every field of the definition as an ADD, retired ones included.
     */
    public ModelModifyInstance(String region,ModelDefinition newDefinition) {
    	this(region, newDefinition.getModelId());
    	for(MetaDataFieldInfo info : newDefinition.getAllMetaDataFieldInfo()){
    		this.addFieldInfo(info,ModifyType.ADD);
    	}
    }

	public ModelModifyInstance(String region,short modelId) {
		this.modelId = modelId;
		// A comma-separated region string becomes one path per entry; a string without commas
		// gives a single path.
		this.regionPaths = region.split(",");
		init();
	}
	
	public String[] getRegionPaths() {
		return regionPaths;
	}

	public void setRegionPaths(String[] regionPaths) {
		this.regionPaths = regionPaths;
	}
	/**
	 * Reads this instance's own lists directly, without going through the enum constants.
	 */
	public List<MetaDataFieldInfo> getFieldInfo(ModifyType type){
		switch(type){
			case ADD : return addfieldInfos;
			case UPDATE : return updatefieldInfos;
			case REMOVE : return removefieldInfos;
		}
		return null;
	}
	
	/**
	 * Appends to the list the matching constant currently holds.
	 */
	public void addFieldInfo(MetaDataFieldInfo fieldInfo,ModifyType type){
		for(ModifyType mtype : modifyType){
			if(type == mtype){
				mtype.getList().add(fieldInfo);
			}
		}
	}
	
	/**
	 * Keyed by field name; a second old field with the same name replaces the first.
	 */
	public void collectOldField(MetaDataFieldInfo oldFieldInfo){
		this.beforeModifiedFieldInfo.put(oldFieldInfo.getName(), oldFieldInfo);
	}
	
	public MetaDataFieldInfo getCollectOldField(String name){
		if(name == null){
			return null;
		}
		MetaDataFieldInfo info = this.beforeModifiedFieldInfo.get(name);
		if(info != null){
			return info;
		} 
		return null;
	}
	
	
	public short getModelId() {
		return modelId;
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		// Lists updates, then adds, then removes, with empty groups skipped.
		sb.append("ModelId: "+modelId).append("\n");
		if(updatefieldInfos.size()>0) { 
			sb.append(ModifyType.UPDATE).append("\n");
			for(MetaDataFieldInfo updatefieldInfo: updatefieldInfos){
				sb.append(updatefieldInfo).append("\n");
			}
		}
		if(addfieldInfos.size()>0) {
			sb.append(ModifyType.ADD).append("\n");
			for(MetaDataFieldInfo addfieldInfo:addfieldInfos){
				sb.append(addfieldInfo).append("\n");
			}
		}
		if(removefieldInfos.size()>0) {
			sb.append(ModifyType.REMOVE).append("\n");
			for(MetaDataFieldInfo removefieldInfo: removefieldInfos){
				sb.append(removefieldInfo).append("\n");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Each constant stores one list reference, set by init. The base methods do nothing and return
	 * null.
	 */
	public enum ModifyType{
		UPDATE {
			private List<MetaDataFieldInfo> updatefieldInfos;
			@Override
			void setList(List<MetaDataFieldInfo> fieldInfos) {
				updatefieldInfos = fieldInfos;
			}
			@Override
			List<MetaDataFieldInfo> getList(){
				return updatefieldInfos;
			}
		},
		ADD{
			private List<MetaDataFieldInfo> addfieldInfos;
			@Override
			void setList(List<MetaDataFieldInfo> fieldInfos) {
				addfieldInfos = fieldInfos;
			}
			@Override
			List<MetaDataFieldInfo> getList(){
				return addfieldInfos;
			}
		},
		REMOVE{
			private List<MetaDataFieldInfo> removefieldInfos;
			@Override
			void setList(List<MetaDataFieldInfo> fieldInfos) {
				removefieldInfos = fieldInfos;
			}
			@Override
			List<MetaDataFieldInfo> getList(){
				return removefieldInfos;
			}
		};
		void setList(List<MetaDataFieldInfo> fieldInfos){
			
		}
		List<MetaDataFieldInfo> getList(){
			return null;
		}
	}
}
