package com.renvetro.dsp.common.model.internal;

import java.util.HashMap;

/**
 * Field name to value map holding a payload's model metadata. Null values are kept, so a model
 * field can be present without a value.
 */
public class DSPStructMap<V> extends HashMap<String, V> {

	private static final long serialVersionUID = 1L;

	public DSPStructMap() {
		super();
	}
}
