/*
 * Turns an OQL query string into an OQLModel for the client. parseOQL first cuts the region path
 * out of the FROM clause and puts the fixed /PATH token in its place. It then rewrites a leading
 * count(*) projection to the DSPI field and compiles the result with GemFire's QCompiler. From the
 * compiled select it records the projected field names and the distinct flag. When the whole WHERE
 * clause is a single comparison or IN test on DSPI, it also records the Long values that clause
 * names. No method writes any field, so calls need no order beyond the one parseOQL follows
 * itself.
 */
package com.renvetro.dsp.client.util;

import com.renvetro.dsp.common.DSPException;
import com.gemstone.gemfire.cache.query.internal.AbstractCompiledValue;
import com.gemstone.gemfire.cache.query.internal.CompiledComparison;
import com.gemstone.gemfire.cache.query.internal.CompiledID;
import com.gemstone.gemfire.cache.query.internal.CompiledIn;
import com.gemstone.gemfire.cache.query.internal.CompiledLiteral;
import com.gemstone.gemfire.cache.query.internal.CompiledNegation;
import com.gemstone.gemfire.cache.query.internal.CompiledSelect;
import com.gemstone.gemfire.cache.query.internal.CompiledValue;
import com.gemstone.gemfire.cache.query.internal.QCompiler;
import com.gemstone.gemfire.cache.query.internal.ResultsSet;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class OQLParser  {
    private static final Logger _log = Logger.getLogger(OQLParser.class);

    public final int MAX_SET_SIZE = 1000;

    /**
     * Needs at least one whitespace character on each side of FROM, in any letter case;
     * replaceFrom uses only the first match.
     */
    private static Pattern PATTERN = Pattern.compile("\\s+[fF][rR][oO][mM]\\s+");

    /**
     * Put in place of the real region path before compiling, so QCompiler never sees the caller's
     * path; the real path is stored on the model separately.
     */
    private static String PATH = "/PATH";

    /**
     * Anchored at the start: matches select count(*) from in any letter case, with optional
     * whitespace around each token, and captures the count(*) part in group 1 so
     * transformCount2RDSI can replace exactly that span.
     */
    private static Pattern ptn = Pattern.compile("^\\s*[sS][eE][lL][eE][cC][tT]\\s*([cC][oO][uU][nN][tT]\\s*\\(\\s*\\*\\s*\\))\\s*[fF][rR][oO][mM]\\s*");

    /**
     * find with the ^ anchor succeeds only when the query begins with the count form, so a
     * count(*) later in the text does not match.
     */
    public static boolean isCountQuery(String oql){
        return ptn.matcher(oql).find();
    }

    /**
     * Renders the left side of a condition. A negation gets " NOT " prepended to its child's name,
     * and a literal yields its value read from the private _obj field. Any other node type, such as
     * a path or a method call, yields null.
     */
    private static String getName(AbstractCompiledValue id)  throws Exception{
        // A plain identifier yields its id as written.
        if (id instanceof CompiledID) {
            return ((CompiledID) id).getId();
        }else{
            if (id instanceof CompiledNegation) {
                CompiledNegation negation = (CompiledNegation) id;
                Object child = negation.getChildren().get(0);
                return (" NOT ") + getName((AbstractCompiledValue) child);
            }else if (id instanceof CompiledLiteral) {
                // getDeclaredField looks only at the runtime class itself, and setAccessible opens
                // the private field; if the field holds null, toString throws and parseOQL reports
                // that as a DSPException.
                Field field = id.getClass().getDeclaredField("_obj");
                field.setAccessible(true);
                return field.get(id).toString( );
            }else{
                return null;
            }
        }
    }
    /**
     * Any Throwable from compiling or walking the tree becomes a DSPException, including a
     * ClassCastException when a projection is not a bare identifier; a query with no FROM clause
     * fails earlier, in replaceFrom.
     */
    public static OQLModel parseOQL(String orgOQL) throws DSPException
    {
        // Timing starts before the FROM rewrite, so the logged parse cost includes the rewrite as
        // well as the compile.
        long begin = System.currentTimeMillis();

        OQLModel clientModel = new OQLModel(orgOQL);
        String [] vals = replaceFrom(orgOQL);
        clientModel.setRegionPath(vals[0].trim());

        // Tested on the rewritten text; replaceFrom leaves the SELECT part untouched, so the
        // answer matches the original query.
        boolean isCountingQuery = isCountQuery(vals[1]);
        clientModel.setCounterQuery(isCountingQuery);

        String oql = vals[1];

        if (isCountingQuery) {
            // E.g. SELECT count ( * ) FROM  /PATH where c=156L becomes SELECT DSPI FROM  /PATH
            // where c=156L, so the compiled select projects DSPI.
            oql = transformCount2RDSI(oql);
            clientModel.setCounterQuery(true);
        }else{
          clientModel.setCounterQuery(false);
        }

        try {
            QCompiler compiler = new QCompiler();

            CompiledSelect compiledQuery = (CompiledSelect) compiler.compileQuery(oql);
            if (_log.isDebugEnabled()){
                _log.debug("Parse Cost: " + (System.currentTimeMillis() - begin));
            }
            List<?> attributes = compiledQuery.getProjectionAttributes();
            CompiledValue where = compiledQuery.getWhereClause();


            // A null list means the query selects *; SELECT * FROM /trade gives projection false
            // and no field list.
            if (attributes == null) {
                clientModel.setProjection(false);
            }else{
                clientModel.setProjection(true);
                List<String> fields = new ArrayList<String>();
                for (Object projection:attributes) {
                    // Each projection entry is an array whose second slot holds the expression;
                    // the cast to CompiledID accepts only bare field names, so SELECT a, b, c
                    // gives [a, b, c].
                    CompiledID id = (CompiledID) ((Object[])projection)[1];
                    fields.add(id.getId());
                }
                clientModel.setSelects(fields);
            }

            clientModel.setDisinct(compiledQuery.isDistinct());

            // Only a WHERE clause that is itself one IN test or one comparison is examined; a
            // clause joined by and or or compiles to another node type and leaves the DSPI list
            // unset.
            if (where instanceof CompiledIn) {
                List<Long> rdsi = parseVirtual((CompiledIn) where);
                if (rdsi != null){
                  clientModel.setDspiInSetList(rdsi);
                  clientModel.setVirtualQuery(true);
                }
            }else if(where instanceof CompiledComparison) {
                List<Long> rdsi = parseVirtual((CompiledComparison) where);
                if (rdsi != null){
                  clientModel.setDspiInSetList(rdsi);
                  clientModel.setVirtualQuery(true);
                }
            }

            long end = System.currentTimeMillis();
            if (_log.isDebugEnabled()){
                _log.debug("Total Cost: " + (end - begin));
            }

            return clientModel;
        }catch(Throwable ex){
            // The message carries the rewritten query, with /PATH where the region path was.
            throw new DSPException(oql, ex);
        }
    }

    private static String transformCount2RDSI(String oql){
        Matcher mth = ptn.matcher(oql);
        StringBuilder newOql = new StringBuilder("");
        if (mth.find()){
           int startingIdx = mth.start(1);
           int endingIdx = mth.end(1);
           // Keeps the text before and after group 1 as written, so the spacing around the FROM
           // keyword is preserved.
           newOql.append(oql.substring(0, startingIdx)).append("DSPI").append(oql.substring(endingIdx));
           return newOql.toString();
        }else{
          return oql;
        }
    }

    // Returns the DSPI values of a condition whose left side is DSPI, otherwise null.
    private static List<Long> parseVirtual(AbstractCompiledValue condition) throws Exception{
        // Child 0 is taken as the left operand and child 1 as the right; the comparison operator
        // itself is not read, so any comparison with DSPI on the left yields its right-hand value.
        List<?> children = condition.getChildren();
        String fieldName = OQLParser.getName((AbstractCompiledValue)children.get(0));
        // Case is ignored, so dspi matches too; a left side that getName renders as null never
        // matches.
        if ("DSPI".equalsIgnoreCase(fieldName)) {
            List<Long> rdsi = new ArrayList<Long>();
            Object data = OQLParser.buildOQLVal(children.get(1));
            // A set(...) operand arrives as a List and all its elements are added without a type
            // check; a single long literal such as 123L arrives as a Long; anything else, such as
            // an int 123 or a string, returns null so that no DSPI list is recorded.
            if (data instanceof List) {
                rdsi.addAll((List)data);
            }else if(data instanceof Long){
                rdsi.add((Long)data);
            }else{
                return null;
            }

            return rdsi;
        }
        return null;
    }

    /**
     * Evaluates a compiled operand with a null context and flattens a ResultsSet, such as the one
     * set(...) produces, into a List; values that are not compiled nodes pass through unchanged.
     */
    private static Object buildOQLVal(Object orgObject) throws Exception{
        Object object = orgObject;
        if (object instanceof AbstractCompiledValue){
                object = ((AbstractCompiledValue)orgObject).evaluate(null);
        }

        if (object instanceof ResultsSet){
            ResultsSet set = (ResultsSet)object;
            return set.asList();
        }
        return object;
    }

    /**
     * ret[0] is the region path taken from after FROM, and ret[1] is the same query with that path
     * replaced by PATH.
     */
    private static String[] replaceFrom(String orgOql) throws DSPException {
        String[] ret = new String[2];

        Matcher matcher = PATTERN.matcher(orgOql);
        int last = -1;
        if (matcher.find()) {
            last = matcher.end();
            int endFrom = orgOql.length();
            // The path ends at the first space character after FROM, or at the end of the string;
            // a tab or newline does not end it.
            for (int i=last; i<orgOql.length(); i++) {
                if (orgOql.charAt(i) == ' ') {
                    endFrom = i;
                    break;
                }
            }

            String regionPath = orgOql.substring(last, endFrom);

            StringBuffer buf = new StringBuffer();
            // The prefix keeps FROM and its trailing whitespace, then adds one more space and
            // /PATH; e.g. SELECT f1 FROM /A/B where x=1 becomes SELECT f1 FROM  /PATH where x=1,
            // with path /A/B.
            buf.append(orgOql.substring(0, last));
            buf.append(" ");
            buf.append(PATH);
            buf.append(orgOql.substring(endFrom));

            ret[0]=regionPath;
            ret[1]=buf.toString();

            return ret;
        }else{
            throw new DSPException("No FROM clause in OQL, invalid OQL! ["+orgOql+"]");
        }
    }

    /**
     * Runs sample queries through parseOQL and prints each model under a numbered separator; the
     * first exception prints its stack trace and skips the samples after it.
     */
    public static void main(String[] args) {
        try{
        String oql = null;
        OQLModel model = null;
        oql = "SELECT f1 FROM /RESULTS/CREDIT/EMEA/EM/EOD where RDSI=123L";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n---------------1----------------------\n\n\n");

        oql = "SELECT * FROM /RESULTS/CREDIT/EMEA/EM/EOD where abc='123d' and RDSI=123L ";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n---------------2----------------------\n\n\n");

        oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where abc='123d' and RDSI=123L ";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------3---------------------\n\n\n");

        oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI=121L ";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n-----------------4--------------------\n\n\n");

        oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI=121L or RDSI=123L ";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n-----------------5--------------------\n\n\n");

        oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI=121L and RDSI=123L ";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------6---------------------\n\n\n");

        oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI in set(121L)";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------7---------------------\n\n\n");

        oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI in set(121L,123L, 134L)";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------8---------------------\n\n\n");

        // The left side 1 is a literal, so getName renders it as 1, and no DSPI list results.
        oql = "SELECT RDSI FROM /RESULTS/CREDIT/EMEA/EM/EOD where 1=1";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------9---------------------\n\n\n");

        // The count form: the rewritten query projects DSPI, so the model gets DSPI as its only
        // selected field.
        oql = "SELECT count(*) FROM /root/test1  where abc='' and c=156L";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n-----------------10--------------------\n\n\n");


        oql = "SELECT * FROM /root/test1 where (RDSI in set(123L, 3332L) or AsOfD=121L) and c=null and ValidD=2222L and AsOfD=1L or AsOfD=123L";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n-----------------11--------------------\n\n\n");

        oql = "SELECT * FROM /root/test1 where (RDSI in set(123L, 2L,3L,5L,8L,9L,7L,3332L) or AsOfD=121L) and c=null and bb in set(1,2,3) and ValidD=2222L and AsOfD=1L or AsOfD=123L";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n------------------12-------------------\n\n\n");

        oql = "SELECT * FROM /root/test1 where RDSI in SET (3L, 5L, 6L, 7L, 8L, 9L) or RDSI in SET (3L, 5L, 6L, 9L, 8L, 9L)";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n------------------13-------------------\n\n\n");

        oql = "SELECT * FROM /root/test1 where a='' and b=6 and c=null";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n-----------------14--------------------\n\n\n");

        oql = "SELECT * FROM /root/test1 where  a in set ( 235, 32, null)";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n-----------------15--------------------\n\n\n");

        oql = "SELECT * FROM /root/test1 where a='' and b=6 and c=null and f in set('', 'abc', null, '79') and e in set ('', 'abc', null, '79','12','78') and h in set (123, 343,789,32)";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n------------------16-------------------\n\n\n");

        oql = "SELECT count(*) FROM /root/test1  where abc='' and c=156L";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n-----------------17--------------------\n\n\n");

        oql = "SELECT count ( * ) FROM /root/test1  where abc='' and c=156L";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------18---------------------\n\n\n");

        // With no space after the path, the path runs to the end of the string, giving /trade and
        // SELECT * FROM  /PATH.
        oql = "SELECT * FROM /trade";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------19---------------------\n\n\n");

        oql = "SELECT a, b, c FROM /trade";
        model = OQLParser.parseOQL(oql);
        System.out.println(model+"\n----------------20---------------------\n\n\n");
        }catch(Exception e){
          e.printStackTrace();
        }
    }

}
