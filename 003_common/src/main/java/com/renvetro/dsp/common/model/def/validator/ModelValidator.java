/*
 * Runs its validators in the order they were added against a single copy of the input map, so
 * field validators can remove entries without touching the caller's map; all of them write into
 * the same result map.
 */
package com.renvetro.dsp.common.model.def.validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelValidator implements Validator {
	
	
	private List<Validator>	validators = new ArrayList<Validator>();
	private Validator defaultValidator = new DefaultFieldValidator();
	
	public void addValidator(Validator validator)
	{
		validators.add(validator);
	}
	
	@Override
	public void validate(Map<String, ? extends Serializable> metaDataMap, Map<String, Serializable> resultMap) throws DSPModelValidateException {
		Map<String, ? extends Serializable> clonedMap = new HashMap<String, Serializable>(metaDataMap);
		try {
			for ( Validator validator : this.validators )
				validator.validate(clonedMap, resultMap);
		} catch ( DSPModelValidateException e ) {
			// Validation errors pass through unchanged and other exceptions are wrapped; entries
			// already written to resultMap stay there.
			throw e;
		} catch ( Exception e ) {
			throw new DSPModelValidateException("exception when do validation", e);
		}
	}
}
