package com.renvetro.dsp.common.model.util;

import com.renvetro.dsp.common.model.def.ModelDefinitions;

import java.io.Serializable;

/**
 * Checks the value types allowed in a data model's metadata maps.
 */
public class MetaDataValidator {

	/**
	 * True for String and the boxed primitives listed in ModelDefinitions.Primitives; false for
	 * null and every other type.
	 */
	public static boolean isPrimitive(Serializable value) {
		return ModelDefinitions.Primitives.getPrimitive(value) != null;
	}

	/**
	 * Variable metadata is kept serialized, so any non-null Serializable value is accepted.
	 */
	public static boolean isValidVarMetaData(Serializable value) {
		return value != null;
	}
}
