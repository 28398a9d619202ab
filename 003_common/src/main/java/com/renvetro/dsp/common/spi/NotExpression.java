/*
 * Negates one inner expression by rendering it through the same field mapper inside "NOT ( ... )";
 * the inner expression must be set before rendering.
 */
package com.renvetro.dsp.common.spi;

/**
 * NOT expression
 *
 */
public class NotExpression implements Expression{
	private static final long serialVersionUID = 1L;
	
	private Expression innerExpr = null;

    public NotExpression(){}
	
	public NotExpression(Expression innerExpr) {
		this.innerExpr = innerExpr;
	}
	
	public String toStrExpression(Mapper fieldMapper) {
		return "NOT ( " + innerExpr.toStrExpression(fieldMapper) + " )";
		
	}
	
	public Expression getInnerExpr() {
		return innerExpr;
	}

}
