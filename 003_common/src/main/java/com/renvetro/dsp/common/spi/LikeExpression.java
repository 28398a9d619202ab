/*
 * Renders a LIKE condition on a mapped field, placing % wildcards by match mode; the op given to
 * the constructor is kept, but the output always uses LIKE.
 */
package com.renvetro.dsp.common.spi;

/**
 * LIKE expression, the value is wrapped with wildcards according to the match mode.
 *
 */
public class LikeExpression extends SimpleExpression{
	private static final long serialVersionUID = 1L;
	
	private LikeMatchMode mode = null;

    public LikeExpression(){}

	public LikeExpression(String propName, String op, Object value, LikeMatchMode mode) {
		super(propName, op, value);
		this.mode = mode;
	}

    @Override
    public String toStrExpression(Mapper fieldMapper) {
		// Single quotes are doubled so the pattern stays one SQL literal; the value must be
		// non-null.
		String pattern = escapeQuotes(getValue().toString());
		// For the value "IBM", lk_begin gives '%IBM', lk_end gives 'IBM%' and lk_any gives
		// '%IBM%'.
		if (mode == LikeMatchMode.lk_begin)
			return fieldMapper.transform(getPropName()) + " LIKE '%" + pattern + "'";
		if (mode == LikeMatchMode.lk_end)
			return fieldMapper.transform(getPropName()) + " LIKE '" + pattern + "%'";
		if (mode == LikeMatchMode.lk_any)
			return fieldMapper.transform(getPropName()) + " LIKE '%" + pattern + "%'";
		// lk_exact or a null mode adds no wildcard.
		return fieldMapper.transform(getPropName()) + " LIKE '" + pattern + "'";
    }

	private static String escapeQuotes(String text) {
		return text.replace("'", "''");
	}

    public LikeMatchMode getMode() {
        return this.mode;
    }
}
