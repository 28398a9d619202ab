/*
 * Holds the parts of a SELECT query and renders them as one query string. The parts are the
 * distinct flag, the select list, the source path and an optional expression tree.
 * toStringExpression applies one mapper to the source path and another to every field name, both
 * in the select list and inside the expression tree. It renders the tree through each node's own
 * toStrExpression.
 */
package com.renvetro.dsp.common.spi;

import java.io.Serializable;
import java.util.List;

/**
 * Class to hold the structure of the query
 *
 */
public class QueryStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	
    /**
     * Public and not final, so reassigning it changes both the default select list and which
     * entries buildSelect leaves unmapped.
     */
    public static String SELECT_STAR = "*";

	private boolean isDistinct=false;
	
	/**
	 * Stored and returned only; toStringExpression does not read it.
	 */
	private boolean isProjection=false;

    private List<String> selects;

    private String from;

    private Expression expression;
    
    public QueryStruct() {
		super();
	}

    public boolean isProjection() {
        return isProjection;
    }
    
    public void setProjection(boolean isProjection) {
    	this.isProjection = isProjection;
	}

    
	public boolean isDistinct() {
		return isDistinct;
	}

	
	public void setDistinct(boolean isDistinct) {
		this.isDistinct = isDistinct;
	}

	public List<String> getSelects() {
		return selects;
	}

	public void setSelects(List<String> selects) {
		this.selects = selects;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}	
	
	/**
	 * Null mappers become identity mappers; the WHERE clause is added only when an expression is
	 * set.
	 */
	public String toStringExpression(Mapper regionPathMapper, Mapper fieldMapper) { 
		if (regionPathMapper == null)
			regionPathMapper = new DummyMapper();
		if (fieldMapper == null)
			fieldMapper = new DummyMapper();
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT ");
		if (isDistinct)
			buf.append("DISTINCT ");
		buf.append(buildSelect(fieldMapper));
		buf.append(" FROM ");
		buf.append(regionPathMapper.transform(from));
		if (expression != null) {
			buf.append(" WHERE ");
			buf.append(expression.toStrExpression(fieldMapper));
		}
		return buf.toString();
	}
	
	
	/**
	 * A null list renders "*". Any entry equal to "*" ignoring case is kept as is, so ["f1", "*"]
	 * with a FLD_ prefix mapper gives "FLD_f1, *".
	 */
	private String buildSelect(Mapper fieldMapper) {
		StringBuffer buf = new StringBuffer();
		if (selects == null)
			buf.append(SELECT_STAR);
		else {
			for (int i=0; i<selects.size(); i++) {
				if (i != 0)
					buf.append(", ");
				if (!selects.get(i).equalsIgnoreCase(SELECT_STAR)) {
					buf.append(fieldMapper.transform(selects.get(i)));
				} else {
					buf.append(selects.get(i));
				}
			}			
		}
		return buf.toString();
	}

	public static void main(String[] args) {
		System.out.println(QueryStructSample.buildQueryStruct().toStringExpression(null, null));
	}
}
