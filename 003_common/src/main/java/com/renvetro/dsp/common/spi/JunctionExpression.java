/*
 * Joins child expressions with one operator string, rendering each child through its own
 * toStrExpression with the same field mapper.
 */
package com.renvetro.dsp.common.spi;

import java.util.List;

/**
 * Junction expression AND, OR
 *
 */
public class JunctionExpression implements Expression{
	private static final long serialVersionUID = 1L;
	
	private List<Expression> childExprs = null;
	private String op = null;
	
	public JunctionExpression(){}

	public JunctionExpression(String op, List<Expression> children) {
		this.op = op;
		this.childExprs = children;
	}
		
	public String toStrExpression(Mapper fieldMapper) {
		// A null or empty child list renders as the always-true "1=1".
		if (childExprs == null || childExprs.size() < 1)
			return "1=1";
		if (childExprs.size() < 1)
			return childExprs.get(0).toStrExpression(fieldMapper);
		StringBuffer buf = new StringBuffer();
		
		// Each child is wrapped as " (child) " and op is placed between them, so op "AND" over a
		// and b gives " (a) AND (b) ".
		for (int i = 0; i < childExprs.size(); i++) {
			if (i != 0)
				buf.append(op.toString());
			buf.append(" (");
			buf.append(childExprs.get(i).toStrExpression(fieldMapper));			
			buf.append(") ");
		}
		return buf.toString();		
	}
	
	public List<Expression> getChildExprs() {
		return childExprs;
	}
	
	public String getOp() {
		return op;
	}
}
