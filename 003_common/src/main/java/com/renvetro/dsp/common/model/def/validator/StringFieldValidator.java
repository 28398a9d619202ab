/*
 * Field validator for strings that, after the base type check, enforces a maximum length: an
 * over-long string is either cut to maxLength or rejected.
 */
package com.renvetro.dsp.common.model.def.validator;

import com.renvetro.dsp.common.model.def.ModelDefinitions;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public class StringFieldValidator extends FieldValidator {

	private int maxLength = 0;
	private boolean truncatable = false;

	public StringFieldValidator(String fieldName, int maxLength, boolean truncatable, boolean retired) {
		super(fieldName, ModelDefinitions.Primitives.STRING, retired);
		this.maxLength = maxLength;
		this.truncatable = truncatable;
	}

	@Override
	protected void doMoreValidation(Serializable value, Map<String, Serializable> resultMap)
			throws DSPModelValidateException, IOException {
		String str = (String) value;
		// Null and strings of exactly maxLength pass; e.g. with maxLength 5, "abcdefg" is stored
		// as "abcde" when truncatable and throws otherwise.
		if (str != null && str.length() > this.maxLength) {
			if (!this.truncatable)
				throw new DSPModelValidateException("Attribute [" + this.fieldName
						+ "] length exceeds max length. Max length: " + this.maxLength + ", actual length: "
						+ str.length());
			else
				str = str.substring(0, this.maxLength);
		}
		resultMap.put(this.fieldName, str);
	}

}
