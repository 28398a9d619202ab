/*
 * Builds a fixed sample query tree and shows two ways to turn it into text. The first goes through
 * QueryStruct.toStringExpression with custom table and field mappers. The second is a standalone
 * walker that inspects each node's class and getters and never applies a mapper. main builds the
 * tree once and passes it to both demos, which only print to standard output.
 */
package com.renvetro.dsp.common.spi;

import java.util.ArrayList;
import java.util.List;

public class QueryStructSample {
	/**
	 * The tree is NOT(f1 >= 10 AND (f2 IN list OR f3 LIKE OR f4 <= number)), selecting distinct
	 * f1, f2 and f3 from "/a/b/c".
	 */
	public static QueryStruct buildQueryStruct() {
		QueryStruct struct = null;
		List<Expression> innerOrExprs = null;
		List<Expression> outerAndExprs = null;
		List<String> selects = null;
		List<String> f2Values = null;
		NotExpression notExpression = null;
		JunctionExpression outerAndJunction = null;
		JunctionExpression innerOrJunction = null;

		struct = new QueryStruct();
	
		selects = new ArrayList<String>();
		
		struct.setDistinct(true);
		struct.setProjection(true);
		
		selects.add("f1");
		selects.add("f2");
		selects.add("f3");
	
		struct.setSelects(selects);
	
		struct.setFrom("/a/b/c");
		/*************************************
		 Start building the expression
		 ************************************/
		innerOrExprs = new ArrayList<Expression>();
		
		f2Values = new ArrayList<String>();
		f2Values.add("Tom");
		f2Values.add("Daniel");	
		
		// A List value makes SimpleExpression render a parenthesised, comma-separated list, here
		// ('Tom','Daniel').
		innerOrExprs.add(new SimpleExpression("f2", "IN", f2Values));
		// lk_begin puts the wildcard in front, rendering f3 LIKE '%IBM'.
		innerOrExprs.add(new LikeExpression("f3", "LIKE", "IBM",LikeMatchMode.lk_begin));
		innerOrExprs.add(new SimpleExpression("f4", "<=", Long.valueOf(1234567L)));
		
		innerOrJunction = new JunctionExpression("OR", innerOrExprs);
		
		outerAndExprs = new ArrayList<Expression>();
		
		outerAndExprs.add(new SimpleExpression("f1", ">=", new Integer(10)));
		outerAndExprs.add(innerOrJunction);
		
		outerAndJunction  = new JunctionExpression("AND", outerAndExprs);
		
		notExpression = new NotExpression(outerAndJunction);
		
		struct.setExpression(notExpression);
		return struct;
	}	
	
	/**
	 * Example to build SQL expression with customized table and column mappers
	 * @param struct the query structure to print
	 */
    public static void toSQLExpr(QueryStruct struct) {
    	
    	// Ignores its input, so the FROM part always becomes TBL_ABC.
    	Mapper myTableMapper = new Mapper() {
    		
			public String transform(String input) {
				return "TBL_ABC";
			}
	    };
	    
	    // With a null field mapper the fields stay as written, giving SELECT DISTINCT f1, f2, f3
	    // FROM TBL_ABC WHERE followed by the tree.
	    System.out.println(struct.toStringExpression(myTableMapper, null));
	    
	    Mapper myFieldMapper = new Mapper() {
			public String transform(String input) {
				return "FLD_" + input;
			}
	    };
	    
	    // Now every field, in the select list and in the WHERE clause, gains the FLD_ prefix, for
	    // example FLD_f2 IN ('Tom','Daniel').
	    System.out.println(struct.toStringExpression(myTableMapper, myFieldMapper));
	
	}
    
    /**
     * Demo printing the parts of the query structure and a customized WHERE clause.
     * @param struct the query structure to print
     */
	public static void toBuildCustomizedExpr(QueryStruct struct) {
		System.out.println("Distinction: " + struct.isDistinct());
		System.out.println("Projection: " + struct.isProjection());
		System.out.println("Selects: " + struct.getSelects());
		System.out.println("From: " + struct.getFrom());
		Expression expression = struct.getExpression();
		System.out.println("Where: " + buildStrFromExpression(expression));
	}
	
	/**
	 * Rebuilds the WHERE text recursively without mappers. For the sample it yields NOT ((f1 >= 10
	 * AND (f2 IN ('Tom','Daniel') OR f3 LIKE '%IBM' OR f4 <= 1234567))).
	 */
	private static String buildStrFromExpression(Expression expression) {
		if (expression instanceof JunctionExpression) {
			StringBuffer buf = new StringBuffer();
			JunctionExpression junction = (JunctionExpression)expression;
			List<Expression> exprs = junction.getChildExprs();
			buf.append("(");
			// Children are joined with the op padded by spaces inside one pair of parentheses.
			// Unlike JunctionExpression.toStrExpression, the child list here must be non-null, and
			// an empty list gives "()".
			for (int i=0; i<exprs.size(); i++) {
				if (i != 0)
					buf.append(" " + junction.getOp()  + " ");
				
				buf.append(buildStrFromExpression(exprs.get(i)));
			}
			buf.append(")");
			return buf.toString();
		} else if (expression instanceof SimpleExpression && !(expression instanceof LikeExpression) && !(expression instanceof NullExpression)) {
			SimpleExpression expr = (SimpleExpression) expression;
			return expr.getPropName() + " " + expr.getOp() + " " + getValueAsString(expr.getValue());
		} else if (expression instanceof NullExpression) {
			NullExpression expr = (NullExpression) expression;
			return expr.getPropName() + " " + Expression.OP_NULL; 
		} else if (expression instanceof NotExpression) {
			NotExpression expr = (NotExpression) expression;
			return "NOT (" + buildStrFromExpression(expr.getInnerExpr()) + ")"; 

		} else if (expression instanceof LikeExpression) {
			LikeExpression expr = (LikeExpression) expression;
			LikeMatchMode mode = expr.getMode();
			String pattern = escapeQuotes(expr.getValue().toString());
			if(mode == LikeMatchMode.lk_begin)
				return  expr.getPropName() + " LIKE '%" + pattern + "'";
			else if(mode == LikeMatchMode.lk_end)
				return expr.getPropName() + " LIKE '" + pattern + "%'";
			else if(mode == LikeMatchMode.lk_any)
				return expr.getPropName() + " LIKE '%" + pattern + "%'";
			else
				return expr.getPropName() + " LIKE '" + pattern + "'";
		} else {
			// Any other node type, and a null expression, falls back to the always-true "1=1".
			return "1=1";
		}
	}

	/**
	 * Follows the same rules as SimpleExpression: Long, Integer and Short are unquoted, strings
	 * are quoted with inner quotes doubled, and lists are rendered recursively in parentheses.
	 * Anything else goes through toString, so a null value throws.
	 */
	private static String getValueAsString(Object val) {
		if (val instanceof Long || val instanceof Integer || val instanceof Short)
			return val.toString();
		if (val instanceof String)
			return "'" + escapeQuotes((String) val) + "'";

		if (val instanceof List) {
			List list = (List) val;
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


	/**
	 * Runs both demos on one tree.
	 */
	public static void main(String[] args) {
		QueryStruct struct = buildQueryStruct();
		
		System.out.println("\n -------------------- to test toSQLExpr()---------------------");
		toSQLExpr(struct);
		
		System.out.println("\n -------------------- to test toBuildCustomizedExpr()---------------------");
		toBuildCustomizedExpr(struct);
	}
}
