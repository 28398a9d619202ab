/*
 * Turns the where clause of an OQL select into a selector string over cache key fields, and edits
 * query text around the region path between FROM and WHERE. parseSelector compiles the query with
 * QCompiler and stores the region path in a thread-local. It then renders each top-level where
 * term through parseLeft, parseCompiledComparison, parseJunction and parseCompiledValue. Key
 * checks in isFieldInCacheKey read that thread-local to find the region's model class, so the path
 * must be set before any term is parsed. Operators and literal values come from private fields of
 * the compiled nodes, read by reflection.
 */
package com.renvetro.dsp.client.gemfire.rt;

import com.renvetro.dsp.client.gemfire.ClientUtil;
import com.gemstone.gemfire.cache.query.internal.AbstractCompiledValue;
import com.gemstone.gemfire.cache.query.internal.CompiledComparison;
import com.gemstone.gemfire.cache.query.internal.CompiledConstruction;
import com.gemstone.gemfire.cache.query.internal.CompiledID;
import com.gemstone.gemfire.cache.query.internal.CompiledIn;
import com.gemstone.gemfire.cache.query.internal.CompiledJunction;
import com.gemstone.gemfire.cache.query.internal.CompiledLiteral;
import com.gemstone.gemfire.cache.query.internal.CompiledSelect;
import com.gemstone.gemfire.cache.query.internal.CompiledValue;
import com.gemstone.gemfire.cache.query.internal.QCompiler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class OQLParser {

    private static Logger log = Logger.getLogger(OQLParser.class);

    /**
     * Region path of the query the current thread is parsing; parseSelector sets it and
     * isFieldInCacheKey reads it. It is never cleared, so a thread keeps its last value between
     * calls.
     */
    private ThreadLocal regionpathStatus = new ThreadLocal();
    
    private static OQLParser instance = new OQLParser();
    /**
     * Keywords are searched for in the upper-cased text with a space on each side, so from in any
     * case matches, but a keyword bounded by a tab or newline does not.
     */
    private static String OQL_FROM = " FROM ";
    private static String OQL_WHERE = " WHERE ";

    private OQLParser() {

    }

    public static OQLParser getInstance() {
        return instance;
    }

    /**
     * Returns the conditions only, e.g. SELECT * FROM /r WHERE a=1 and b in('x','y') gives a=1 and
     * b in('x','y'). Throws UnsupportedOperationException when there is no where clause, when an
     * IN has no literal list, or when a field fails the key check. Returns null when the result
     * exceeds 4000 characters.
     */
    public String parseSelector(String oql) throws Exception {
        QCompiler compiler = new QCompiler();
        CompiledSelect compiledQuery = (CompiledSelect) compiler.compileQuery(oql);
        StringBuffer sqlBuf = new StringBuffer();
        
        // Taken from the raw text rather than the compiled query, and stored before any term is
        // parsed because each key check reads it.
        String regionpath = getRegionpathFromOql(oql);
        regionpathStatus.set(regionpath);
        
        Object wherecv = compiledQuery.getWhereClause();
        if (wherecv == null) {
            throw new UnsupportedOperationException("can't find where condition for oql: " + oql);
        }
        List list = null;
        String joiner = " and ";
        // A top-level junction is split into its operands. Below, they are joined with the
        // junction's own operator, " and " or " or ".
        if (wherecv instanceof CompiledJunction) {
            list = ((CompiledJunction) wherecv).getChildren();
            joiner = " " + OQLOperatorHelper.getOperatorStr(getOperator((CompiledJunction) wherecv)) + " ";
        } else {
            list = new ArrayList();
            list.add(wherecv);
        }
        
        for (int i = 0; i < list.size(); i++) {
            String str = "";
            AbstractCompiledValue compileValue = (AbstractCompiledValue) list.get(i);
            List<CompiledValue> children = compileValue.getChildren();
            
            // Throws if a field directly in the term, or inside an IN nested in it, fails the key
            // check. A null result means no such field, and comparison and IN terms without one
            // are skipped.
            String left = parseLeft(compileValue);

            if (compileValue instanceof CompiledComparison) {
                if (left == null) {
                    continue;
                }
                CompiledComparison cc = (CompiledComparison) compileValue;
                str = parseCompiledComparison(cc);
            } else if (compileValue instanceof CompiledIn) {
                if (left == null) {
                    continue;
                }
                CompiledConstruction cc = null;
                for (CompiledValue cv : children) {
                    if (cv instanceof CompiledConstruction) {
                        cc = (CompiledConstruction) cv;
                        break;
                    }
                }
                if (cc == null) {
                    throw new UnsupportedOperationException("IN needs a literal list: " + oql);
                }

                List<CompiledLiteral> inSets = cc.getChildren();
                // An empty list drops the term, as if it were absent.
                if (inSets.size() == 0) {
                    continue;
                }

                // The first literal's type decides how the whole list is rendered: strings stay an
                // IN, and anything else becomes an or-chain.
                boolean isString = false;
                boolean isLong = false;
                if (inSets.size() > 0) {
                    Object obj = getLiteralObject(inSets.get(0));
                    if (obj instanceof String) {
                        isString = true;
                    } else if(obj instanceof Long){
                        isLong = true;
                    }
                }
                    
                if (isString) {
                    str = left + " in(";
                    int count = 0;
                    for (CompiledLiteral in : inSets) {
                        str += parseCompiledValue(in);
                        if (count++ < inSets.size() - 1) {
                            str += ",";
                        }
                    }
                    str += ")";
                } else {
                    // non-string IN sets are expanded into an or-chain of equality checks
                    str += "(";
                    int count = 0;
                    for (CompiledLiteral in : inSets) {
                        // parseCompiledValue prints a Long without a suffix, so L is added here: c
                        // in(1L,2L) becomes (c=1L or c=2L), while Integer values give (c=1 or
                        // c=2).
                        if(isLong){
                            str += left + "=" + parseCompiledValue(in) +"L";
                        }else{
                            str += left + "=" + parseCompiledValue(in);
                        }
                        if (count++ < inSets.size() - 1) {
                            str += " or ";
                        }
                    }
                    str += ")";
                }
            } else {
                // Any term that is not a comparison or an IN is cast to a junction; a term of
                // another type fails here with ClassCastException.
                CompiledJunction cj = (CompiledJunction) compileValue;
                str = parseJunction(cj);
            }
            
            sqlBuf.append(str);
            if (i < list.size() - 1) {
                sqlBuf.append(joiner);
            }
        }
        
        String sql = sqlBuf.toString().trim();
        // A skipped final term leaves one dangling separator, which trim reduces to " and" (or
        // " or") and this cuts off.
        if(sql.endsWith(joiner.substring(0, joiner.length() - 1))){
            sql = sql.substring(0, sql.length() - joiner.length() + 1);
        }
        // An overlong selector is logged and null is returned rather than thrown.
        if(sql.length()>4000){
            log.error("selector can not be more than 4000");
            log.error("\t"+sql);
            return null;
        }
        return sql;
    }
    
    public List<String> parseSplitOql(String oql, Set<String> allRegionPaths){
        List<String> oqlList = new ArrayList<String>();
        if(oql == null){
            return oqlList;
        }
        String oqlTemp = oql.toUpperCase();
        
        // WHERE is only looked for after FROM. A missing FROM gives -1, which indexOf treats as
        // zero, and the check below returns before either index is used.
        int fromIndex = oqlTemp.indexOf(OQL_FROM);
        int whereIndex = oqlTemp.indexOf(OQL_WHERE, fromIndex);
        if(fromIndex == -1){
            log.error("invalid oql: "+oql);
            return oqlList;
        }
        String whereClause = "";
        String fromClause = "";
        if(whereIndex != -1){
            whereClause = oql.substring(whereIndex).trim();
            fromClause = oql.substring(fromIndex+OQL_FROM.length(), whereIndex).trim();
        }else{
            fromClause = oql.substring(fromIndex+OQL_FROM.length()).trim();
        }
        
        // turn the region path wildcards '*' and '>' into a regular expression
        fromClause = fromClause.replaceAll("\\*", "\\\\w*");
        fromClause = fromClause.replaceAll(">", ".*");
        
        for(String regionpath : allRegionPaths){
            boolean match = regionpath.matches(fromClause);
            if(match){
                oqlList.add("SELECT * FROM "+ regionpath+ " "+whereClause);
            }
        }
        
        return oqlList;
    }
    
    /**
     * Returns the trimmed text between FROM and WHERE, or up to the end when there is no WHERE,
     * e.g. /r for SELECT * FROM /r WHERE a=1. Returns null when FROM is absent; a null query
     * throws NullPointerException.
     */
    public String getRegionpathFromOql(String oql){
        String oqlTemp = oql.toUpperCase();
        
        int fromIndex = oqlTemp.indexOf(OQL_FROM);
        int whereIndex = oqlTemp.indexOf(OQL_WHERE, fromIndex);
        if(fromIndex == -1){
            log.error("invalid oql: "+oql);
            return null;
        }
        
        if(whereIndex != -1){
            return oql.substring(fromIndex+OQL_FROM.length(), whereIndex).trim();
        }else{
            return oql.substring(fromIndex+OQL_FROM.length()).trim();
        }
    }
    
    /**
     * Swaps the region and resets the projection to *, keeping the WHERE text from its leading
     * space: select a from /r where x=1 with /tmp gives SELECT * FROM /tmp where x=1. A null
     * argument returns the query unchanged, and a missing FROM returns null.
     */
    public String getNewOql(String oql, String newRegionpath){
        if(oql == null || newRegionpath == null){
            return oql;
        }
        
        String oqlTemp = oql.toUpperCase();
        
        int fromIndex = oqlTemp.indexOf(OQL_FROM);
        int whereIndex = oqlTemp.indexOf(OQL_WHERE, fromIndex);
        if(fromIndex == -1){
            log.error("invalid oql: "+oql);
            return null;
        }
        
        if(whereIndex != -1){
            return "SELECT * FROM "+ newRegionpath+ oql.substring(whereIndex);
        }else{
            return "SELECT * FROM "+ newRegionpath;
        }
    }
    
    /**
     * Returns the last field name found among the term's direct children or among those of an IN
     * child. Each one is checked against the cache key, and the first that fails throws
     * UnsupportedOperationException; returns null when none is found.
     */
    private String parseLeft(AbstractCompiledValue cv) throws Exception{
        String left = null;
        List<CompiledValue> children = cv.getChildren();
        for (CompiledValue child : children) {
            if(child instanceof CompiledID){
                left =((CompiledID) child).getId();
                if (!isFieldInCacheKey(left)) {
                    String msg = "'" + left + "' is not in cachekey";
                    throw new UnsupportedOperationException(msg);
                }
                continue;
            }
            
            if(child instanceof CompiledIn){
                List<CompiledValue> insetChildren = child.getChildren();
                for(CompiledValue insetChild : insetChildren){
                    if(insetChild instanceof CompiledID){
                        left =((CompiledID) insetChild).getId();
                        if (!isFieldInCacheKey(left)) {
                            String msg = "'" + left + "' is not in cachekey";
                            throw new UnsupportedOperationException(msg);
                        }
                    }
                }
            }
        }
        return left;
    }

    /**
     * Renders a junction in parentheses, with its operands joined by its own operator and nested
     * junctions handled recursively. Other operand types, such as IN, throw rather than being
     * dropped from the selector.
     */
    private String parseJunction(CompiledJunction cj) throws Exception {
        String str = "(";

        List<CompiledValue> children = cj.getChildren();
        String operator = " " + OQLOperatorHelper.getOperatorStr(getOperator(cj)) + " ";
        for (int i = 0; i < children.size(); i++) {
            CompiledValue cv = children.get(i);

            // Each operand is followed by the operator, and the trailing one is removed below, so
            // a=1 or b=2 renders as (a=1 or b=2); an empty junction gives ().
            if (cv instanceof CompiledJunction) {
                str += parseJunction((CompiledJunction) cv);
                str += operator;
            } else if (cv instanceof CompiledComparison) {
                // Fields in these comparisons are written by parseCompiledComparison, which does
                // not run the key check.
                CompiledComparison cc = (CompiledComparison) cv;
                str += parseCompiledComparison(cc) + operator;
            } else {
                throw new UnsupportedOperationException("unsupported CompiledJunction operand: " + cv);
            }
        }
        if (str.endsWith(operator)) {
            str = str.substring(0, str.length() - operator.length());
        }

        str += ")";
        return str;
    }

    
    /**
     * Builds the getter name from the field, e.g. price gives getPrice, then looks up the region's
     * model class name in ClientUtil's region-model mapping and loads that name plus Key. Returns
     * true only when a public method, inherited ones included, has that name and returns one of
     * the listed types. A null field, an unset region path or an unmapped region gives false. A
     * missing Key class throws ClassNotFoundException, and an empty field name throws
     * StringIndexOutOfBoundsException.
     */
    private boolean isFieldInCacheKey(String field) throws ClassNotFoundException{
        if(field == null){
            return false;
        }
        if(log.isInfoEnabled()){
            log.info("check if "+field + " in cache key");
        }
        String checkMethodname = "get"+field.substring(0, 1).toUpperCase() + field.substring(1);
        String[] suportedFieldTypes = {
                "int","java.lang.Integer",
                "long","java.lang.Long",
                "double","java.lang.Double",
                "float","java.lang.Float",
                "byte","java.lang.String",
                "boolean","java.lang.Boolean",
                "short","java.lang.Short",
        };
        
        
        String regionpath = (String)regionpathStatus.get();
        if(regionpath == null){
            log.error("Can not get regionpath");
            return false;
        }
        
        String modelClassname = ClientUtil.getInstance().getRegionModelMapping().getProperty(regionpath);
        if(modelClassname == null){
            log.error("Can not get model class for region "+regionpath);
            return false;
        }
        Class cacheKeyClass = Class.forName(modelClassname+"Key");
        Method[] methods = cacheKeyClass.getMethods();
        for(Method method : methods) {
            String methodname = method.getName();
            if(checkMethodname.equals(methodname)){
                String fieldType = method.getReturnType().getName();
                for(String suportedType: suportedFieldTypes){
                    if(suportedType.equals(fieldType)){
                        return true;
                    }
                }
            }
        }
        return false;
        
    }

    /**
     * A field failing the key check yields null. Strings are single-quoted with inner quotes
     * doubled, a null literal is "null", other literals use toString, and other value types
     * yield "".
     */
    private String parseCompiledValue(CompiledValue cv) throws Exception {
        if (cv instanceof CompiledID) {
            String field = ((CompiledID) cv).getId();
            if (!isFieldInCacheKey(field)) {
                System.err.println("'" + field + "' is not in cachekey");
                return null;
            }
            return field;
        } else if (cv instanceof CompiledLiteral) {
            CompiledLiteral cl = (CompiledLiteral) cv;
            Object obj = getLiteralObject(cl);
            if (obj instanceof String) {
                return "'" + ((String) obj).replace("'", "''") + "'";
            } else {
                return String.valueOf(obj);
            }
        }
        return "";
    }

    /**
     * Writes the two operands in source order around the operator with no spaces, e.g. a<5, or 5>a
     * if written that way. Fields are emitted by name without a key check, and an operand of any
     * other type leaves its slot null, which prints as null.
     */
    private String parseCompiledComparison(CompiledComparison cc) throws Exception {
        List<CompiledValue> list = cc.getChildren();
        String[] infos = new String[2];
        for (int i = 0; i < list.size(); i++) {
            CompiledValue cv = list.get(i);
            if (cv instanceof CompiledID) {
                infos[i] = ((CompiledID) cv).getId();
            } else if (cv instanceof CompiledLiteral) {
                infos[i] = parseCompiledValue(cv);
            }
        }

        return infos[0] + OQLOperatorHelper.getOperatorStr(getOperator(cc)) + infos[1];
    }

    // the operator is only held in a private field, so it is read via reflection
    private static int getOperator(CompiledComparison cc) {
        try {
            Field field = CompiledComparison.class.getDeclaredField("_operator");
            field.setAccessible(true);
            return ((Integer) field.get(cc)).intValue();
        } catch (Exception e) {
            log.error("get operator fail", e);
        }
        return -1;
    }

    /**
     * Same reflective read as for comparisons; returns -1 on failure, which OQLOperatorHelper
     * renders as N/A.
     */
    private static int getOperator(CompiledJunction cj) {
        try {
            Field field = CompiledJunction.class.getDeclaredField("_operator");
            field.setAccessible(true);
            return ((Integer) field.get(cj)).intValue();
        } catch (Exception e) {
            log.error("get operator fail", e);
        }
        return -1;
    }

    /**
     * Reads the literal's value by reflection; on failure it returns null, which
     * parseCompiledValue renders as null.
     */
    private static Object getLiteralObject(CompiledLiteral cl) {
        try {
            Field field = CompiledLiteral.class.getDeclaredField("_obj");
            field.setAccessible(true);
            return field.get(cl);
        } catch (Exception e) {
            log.error("get operator fail", e);
        }
        return null;
    }

    /**
     * Renders a value as an OQL literal: null becomes "null", strings are quoted with inner quotes
     * doubled, and a Long gets an L suffix, e.g. 7L.
     */
    public static String object2QueryString(Object obj) {
        if (obj == null) {
            return "null";
        }
        if (obj instanceof String) {
            return "'" + ((String) obj).replace("'", "''") + "'";
        }
        if(obj instanceof Long){
            return obj+"L";
        }
        return obj.toString();
    }

}
