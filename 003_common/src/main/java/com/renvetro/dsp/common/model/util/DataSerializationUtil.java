/*
 * Holds the byte formats used to move model data through GemFire. Maps are encoded as an int count
 * followed by name and value pairs. Metadata can instead be a positional object array whose slots
 * follow each field's order in the model definition. Reading honours
 * ServerConfigUtil.optimizeData: when it is on, null values are dropped, and the model-aware map
 * reader also translates stored names through the model definition controller. That controller is
 * shared static state and defaults to the singleton.
 */
package com.renvetro.dsp.common.model.util;

import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.model.def.ModelDefController;
import com.renvetro.dsp.common.model.def.ModelDefinitions;
import com.renvetro.dsp.common.model.internal.DSPStructMap;
import com.renvetro.dsp.common.util.CommonUtilities;
import com.gemstone.gemfire.DataSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSerializationUtil {
	/**
	 * Shared by every static method here; replaced for all of them by setModelDefController.
	 */
	private static ModelDefController defCtl = null;

	public static void setModelDefController(ModelDefController ctl) {
		defCtl = ctl;
	}

	public static ModelDefController getModelDefController() {
		// Lazy fallback, so setting null makes the next call pick up the singleton again.
		if (defCtl == null) {
			defCtl = ModelDefController.getInstance();
		}
		return defCtl;
	}

	/**
	 * to read debug info
	 */
	public static String parseByteArray(byte[] bs) {
		StringBuffer info = new StringBuffer();
		if (bs == null) {
			info.append("null");
		} else {
			info.append("total length:").append(bs.length);
			info.append('\n');
			int c = 0;
			for (int i = 0; i < bs.length; i++) {
				byte b = bs[i];
				// Negative bytes are shifted into 0..255; for example -1 becomes 256 + -1 = 255,
				// printed "FF". Positive bytes are padded, so 10 gives "a" and prints "0A".
				if (b < 0) {
					info.append(Integer.toHexString(256 + b).toUpperCase());
				} else {
					String x = Integer.toHexString(b);
					if (x.length() < 2)
						info.append('0');
					info.append(x.toUpperCase());
				}
				info.append(' ');
				c++;
				// Starts a new line after every 16 bytes.
				if (c % 16 == 0)
					info.append('\n');
			}
		}

		// A trailing newline is added in every case, including null input.
		info.append('\n');
		return info.toString();
	}

	// write array to the output, with 4 bytes marking the array length (-1 for null)
	public static <T extends Serializable> void writeArray(T[] arr, DataOutput dos) throws IOException {
		int len = arr == null ? -1 : arr.length;
		DataSerializer.writePrimitiveInt(len, dos);
		if (len >= 0) {
			for (T obj : arr) {
				DataSerializer.writeObject(obj, dos);
			}
		}
	}

	// read array written by writeArray
	public static Serializable[] readArray(DataInput in) throws IOException, ClassNotFoundException {
		// A length of -1 gives null and 0 gives an empty array, matching what writeArray writes.
		int len = DataSerializer.readPrimitiveInt(in);
		if (len >= 0) {
			Serializable[] arr = new Serializable[len];
			for (int i = 0; i < len; i++) {
				arr[i] = DataSerializer.readObject(in);
			}
			return arr;
		}

		return null;
	}
	
	public static DSPStructMap<Serializable> mapFromByteArray(short modelID, byte[] bytes) throws IOException, ClassNotFoundException {
		DataInputStream dis = null;
		DSPStructMap<Serializable> map = new DSPStructMap<Serializable>();
		try {
			// Null or empty input yields an empty map rather than an error.
			if (bytes != null && bytes.length > 0) {
				dis = new DataInputStream(new ByteArrayInputStream(bytes));
			
				int size = DataSerializer.readPrimitiveInt(dis); //read size
				
				final boolean optimizeMap = optimizeMap();
				for (int i = 1; i <= size; i++) {
					String fieldName = DataSerializer.readString(dis);
					if (optimizeMap) {
						// With optimization on, the stored name is translated through the model
						// definition before it is used as the key.
						fieldName = getModelDefController().getFieldName(modelID, fieldName);
					}
					
					Object value = DataSerializer.readObject(dis);
					// Null values are kept only when optimization is off.
					if (value != null || !optimizeMap) {
						map.put(fieldName, (Serializable) value);
					}
				}
			}
		}
		finally {
			// The stream is closed even when reading fails part way.
			CommonUtilities.IOUtil.closeQuietly(dis);
		}
		
		return map;
	}
	
	private static boolean optimizeMap() {
		return ServerConfigUtil.optimizeData();
	}
	
	public static byte[] mapToByteArray(Map<String, ? extends Serializable> metaData) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream oos = null;
		try {
			oos = new DataOutputStream(bos);
			// A null map is written as a zero count, so the result is never empty and both readers
			// return an empty map for it.
			int size = metaData != null ? metaData.size() : 0;
			DataSerializer.writePrimitiveInt(size, oos);
			if (size > 0) {
				for (Map.Entry<String, ? extends Serializable> entry : metaData.entrySet()) {
					DataSerializer.writeString(entry.getKey(), oos);
					DataSerializer.writeObject(entry.getValue(), oos);
				}
			}
		}
		finally {
			CommonUtilities.IOUtil.closeQuietly(oos);
		}
		
		// The stream has been closed, and so flushed, before the buffer is copied out.
		return bos.toByteArray();
	}
	
	/**
	 * Same format as the model-aware reader, but names are used as stored, without translation.
	 */
	public static Map<String, Serializable> mapFromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
		DataInputStream dis = null;
		Map<String, Serializable> map = new HashMap<String, Serializable>();
		try {
			if (bytes != null && bytes.length > 0) {
				dis = new DataInputStream(new ByteArrayInputStream(bytes));
			
				int size = DataSerializer.readPrimitiveInt(dis); //read size
				
				final boolean optimizeMap = optimizeMap();
				for (int i = 1; i <= size; i++) {
					String fieldName = DataSerializer.readString(dis);
					
					Object value = DataSerializer.readObject(dis);
					if (value != null || !optimizeMap) {
						map.put(fieldName, (Serializable) value);
					}
				}
			}
		}
		finally {
			CommonUtilities.IOUtil.closeQuietly(dis);
		}
		
		return map;
	}
	
	public static DSPStructMap<Serializable> metaDataFromObjectArray(Object[] metaValues, short modelId) {
		DSPStructMap<Serializable> map = new DSPStructMap<Serializable>();
		
		List<ModelDefinitions.MetaDataFieldInfo> fields = getModelDefController().getModelDefinition(modelId).getAllMetaDataFieldInfo();
		if (metaValues != null && metaValues.length > 0) {
			for (int i = 0 ; i < fields.size(); i++) {
				ModelDefinitions.MetaDataFieldInfo field = fields.get(i);
				
				//metaValues may be shorter than the field order
				if (metaValues.length >= field.getOrder()) {
					Serializable value = (Serializable)metaValues[field.getOrder() - 1];
					if (value != null) {
						map.put(field.getName(), value);
					}
				}
			}
		}
		
		if (!optimizeMap()) {//fill in missing fields with null
			for (ModelDefinitions.MetaDataFieldInfo field : fields) {
				String key = field.getName();
				if (!map.containsKey(key)) {
					map.put(key, null);
				}
			}
		}
		
		return map;
	}
	
	public static Object[] metaDataToObjectArray(Map<String, ? extends Serializable> map, short modelId) {
		// A null or empty map gives a zero-length array, which metaDataFromObjectArray reads as no
		// values.
		Object[] values = new Object[0];
		if (map != null && map.size() > 0)  {
			List<ModelDefinitions.MetaDataFieldInfo> fields = getModelDefController().getModelDefinition(modelId).getAllMetaDataFieldInfo();
			int length = fields.size();
			values = new Object[length];
			
			for (int i = 0 ; i < length; i++) {
				ModelDefinitions.MetaDataFieldInfo field = fields.get(i);
				// The array length is the field count, so every field order must lie between 1 and
				// that count; a field missing from the map leaves its slot null.
				values[field.getOrder() -1]  = map.get(field.getName());
			}
		}
		
		return values;
	}
}
