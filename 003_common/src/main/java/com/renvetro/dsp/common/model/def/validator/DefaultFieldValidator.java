/*
 * Validator that does nothing: validate neither reads nor alters either map, so every input passes
 * and no result entry is added.
 */
package com.renvetro.dsp.common.model.def.validator;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;

public class DefaultFieldValidator implements Validator {

	private static Logger	logger	= Logger.getLogger(DefaultFieldValidator.class);

	@Override
	public void validate(Map<String, ? extends Serializable> metaDataMap, Map<String, Serializable> resultMap)
			throws DSPModelValidateException {
	}

}
