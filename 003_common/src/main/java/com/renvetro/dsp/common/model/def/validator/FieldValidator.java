/*
 * Checks one named field of a metadata map and copies it into a result map. validate removes the
 * field from the input, blanks it when the field is retired, compares a non-null value's primitive
 * type with the expected one, then passes the value to doMoreValidation, which subclasses
 * override; the base version just stores it under the field name. Other exceptions are wrapped as
 * DSPModelValidateException.
 */
package com.renvetro.dsp.common.model.def.validator;

import com.renvetro.dsp.common.model.def.ModelDefinitions;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;

public class FieldValidator implements Validator {
	
	protected static Logger	logger	= Logger.getLogger(FieldValidator.class);

	protected String fieldName;
	protected ModelDefinitions.Primitives type;
	protected boolean retired;
	
	public FieldValidator(String fieldName, ModelDefinitions.Primitives type,boolean retired) {
		this.fieldName = fieldName;
		this.type = type;
		this.retired = retired;
	}

	@Override
	public void validate(Map<String, ? extends Serializable> metaDataMap, Map<String, Serializable> resultMap)
			throws DSPModelValidateException {
		// Removing rather than reading consumes the entry, so the input map must be mutable;
		// ModelValidator passes its own copy.
		Serializable attr = metaDataMap.remove(this.fieldName);
		try {
			// A retired field is still removed from the input, but is stored as null in the result
			// and skips the type check.
			if (retired)
				attr = null;
			if (attr != null) {
				
				ModelDefinitions.Primitives actualType = ModelDefinitions.Primitives.getPrimitive(attr);
				if (this.type != actualType) {
					throw new DSPModelValidateException("Attribute [" + this.fieldName + "] should be " + this.type
							+ ", but is " + actualType);
				}
			}

			doMoreValidation(attr, resultMap);
		} catch (DSPModelValidateException e) {
			throw e;
		} catch (Exception e) {
			throw new DSPModelValidateException("exception when do validation", e);
		}
	}

	protected void doMoreValidation(Serializable value, Map<String, Serializable> resultMap)
			throws DSPModelValidateException, IOException {
		resultMap.put(this.fieldName, value);
	}

}
