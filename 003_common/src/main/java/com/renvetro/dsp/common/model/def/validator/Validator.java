/*
 * Contract for checking entries of a metadata map and writing accepted values into a result map.
 */
package com.renvetro.dsp.common.model.def.validator;

import java.io.Serializable;
import java.util.Map;

public interface Validator {

	public void validate(Map<String, ? extends Serializable> metaDataMap, Map<String, Serializable> resultMap) throws DSPModelValidateException;
}
