/*
 * Renders a single comparison as mapped field, operator and literal, with the operator written
 * exactly as stored; LikeExpression and NullExpression extend it and replace the rendering.
 */
package com.renvetro.dsp.common.spi;

import java.util.List;

/**
 * Simple expression, able to have single entity and single value.
 *
 */
public class SimpleExpression implements Expression{
	private static final long serialVersionUID = 1L;
	
	private String propName = null;
    private String op;
    private Object value;

    public SimpleExpression(){}

	public SimpleExpression(String propName, String op, Object value) {
		super();
		this.propName = propName;
		this.op = op;
		this.value = value;
	}

	public String toStrExpression(Mapper fieldMapper) {
		return fieldMapper.transform(propName) + " " + op + " " + getValueAsString(value);
    }
	
	/**
	 * Long, Integer and Short are written bare; other numbers, such as a Double, also come out
	 * bare through the final toString.
	 */
	private String getValueAsString(Object val) {
		if (val instanceof Long || val instanceof Integer || val instanceof Short)
			return val.toString();
		// Strings are quoted with inner quotes doubled, so it's becomes 'it''s'.
		if (val instanceof String)
			return "'" + escapeQuotes(val.toString()) + "'";
		
		// Lists render each element by these same rules, so ["Tom", 5] becomes ('Tom',5); a null
		// value or null element reaches toString and throws.
		if (val instanceof List) {
			@SuppressWarnings("unchecked") List<Object> list = (List<Object>) val;
			StringBuffer buf = new StringBuffer();
			buf.append("(");
			for (int i=0; i< list.size(); i++) {
				if (i != 0)
					buf.append(",");
				buf.append(getValueAsString(list.get(i)));
			}
			buf.append(")");
			return buf.toString();
		}
		return val.toString();
	}

	private static String escapeQuotes(String text) {
		return text.replace("'", "''");
	}

    public String getPropName() {
        return this.propName;
    }

    public String getOp() {
        return this.op;
    }

    public Object getValue() {
        return this.value;
    }

}
