/*
 * IS NULL test on one property, stored with OP_NULL and a null value; the mapper overload
 * transforms the property name, while the no-argument overload writes it unmapped.
 */
package com.renvetro.dsp.common.spi;

/**
 * Expression to build: entityName IS NULL
 *
 */
public class NullExpression extends SimpleExpression{
	private static final long serialVersionUID = 1L;

    public NullExpression(){}
	
	public NullExpression(String propName) {
		super(propName, OP_NULL, null);
	}

	public String toStrExpression() {
		return getPropName() + " " + OP_NULL;
	}

	@Override
	public String toStrExpression(Mapper fieldMapper) {
		return fieldMapper.transform(getPropName()) + " " + OP_NULL;
	}

}
