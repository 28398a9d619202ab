/*
 * Parses a GemFire OQL string into an OQLModel holding the region path, the count, distinct and
 * projection flags, the selected names, the where condition rebuilt as OQL text, and any RDSI
 * values. parseOQL first cuts out the region path after FROM and puts a fixed placeholder path in
 * its place. It then rewrites a leading count(*) to RDSI, compiles the text with GemFire's
 * QCompiler and walks the compiled where tree. The buildExpression overloads and
 * buildExpressionUnkown recurse over that tree and turn comparisons, IN SET tests, junctions and
 * negations back into text, with getName and buildOQLValExpr supplying names and values. All
 * methods are static and keep no state between calls.
 */
package com.renvetro.dsp.client.gemfire.util;

import com.gemstone.gemfire.cache.query.internal.AbstractCompiledValue;
import com.gemstone.gemfire.cache.query.internal.CompiledComparison;
import com.gemstone.gemfire.cache.query.internal.CompiledID;
import com.gemstone.gemfire.cache.query.internal.CompiledIn;
import com.gemstone.gemfire.cache.query.internal.CompiledJunction;
import com.gemstone.gemfire.cache.query.internal.CompiledLiteral;
import com.gemstone.gemfire.cache.query.internal.CompiledNegation;
import com.gemstone.gemfire.cache.query.internal.CompiledPath;
import com.gemstone.gemfire.cache.query.internal.CompiledSelect;
import com.gemstone.gemfire.cache.query.internal.CompiledValue;
import com.gemstone.gemfire.cache.query.internal.QCompiler;
import com.gemstone.gemfire.cache.query.internal.ResultsSet;
import com.gemstone.gemfire.cache.query.internal.parse.OQLLexerTokenTypes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class OQLParser {

    private static final Logger _log = Logger.getLogger(OQLParser.class);
    public final int MAX_SET_SIZE = 1000;
    /**
     * Finds the first FROM, in any case, with whitespace on both sides; the end of the match is
     * where the region path starts.
     */
    private static Pattern PATTERN = Pattern.compile("\\s+[fF][rR][oO][mM]\\s+");
    /**
     * Fixed path put in place of the real region path before compiling, so the compiled text never
     * depends on the original path, such as one containing *.
     */
    private static String PATH = "/PATH";
    /**
     * Matches select count(*) from only at the very start, with spaces allowed around each part;
     * group 1 is the count text, e.g. count ( * ).
     */
    private static Pattern ptn = Pattern
            .compile("^\\s*[sS][eE][lL][eE][cC][tT]\\s*([cC][oO][uU][nN][tT]\\s*\\(\\s*\\*\\s*\\))\\s*[fF][rR][oO][mM]\\s*");

    public static boolean isCountQuery(String oql) {
        return ptn.matcher(oql).find();
    }

    /**
     * Only group 1 is replaced, so SELECT count(*) FROM /PATH where c=156L becomes SELECT RDSI
     * FROM /PATH where c=156L; text without a leading count(*) is returned unchanged.
     */
    public static String transformCount2RDSI(String oql) {
        Matcher mth = ptn.matcher(oql);
        StringBuilder newOql = new StringBuilder("");
        if (mth.find()) {
            int startingIdx = mth.start(1);
            int endingIdx = mth.end(1);
            newOql.append(oql.substring(0, startingIdx)).append("RDSI").append(oql.substring(endingIdx));
            return newOql.toString();
        } else {
            return oql;
        }
    }

    /**
     * Maps a junction's operator token to its text; any other token throws.
     */
    private static String getStringLogicOp(int op) throws Exception {

        switch (op) {
            case OQLLexerTokenTypes.LITERAL_and:
                return " AND ";
            case OQLLexerTokenTypes.LITERAL_or:
                return " OR ";
            case OQLLexerTokenTypes.LITERAL_not:
                return "NOT";
        }
        throw new Exception("Unprocess logic type: " + op);
    }

    private static String getStringCompareOp(int op, Object orgObject, boolean isSQL) throws Exception {
        if (isSQL) {
            Object object = orgObject;
            if (object instanceof AbstractCompiledValue) {
                object = ((AbstractCompiledValue) orgObject).evaluate(null);
            }
            if (object == null) {
                return " IS ";
            }
            if (object.toString().equals("")) {
                return " IS ";
            }
        }

        // Both not-equal tokens give the same text, and an unknown token throws.
        switch (op) {
            case OQLLexerTokenTypes.TOK_EQ:
                return " = ";
            case OQLLexerTokenTypes.TOK_NE:
            case OQLLexerTokenTypes.TOK_NE_ALT:
                return " != ";
            case OQLLexerTokenTypes.TOK_GE:
                return ">=";
            case OQLLexerTokenTypes.TOK_GT:
                return " > ";
            case OQLLexerTokenTypes.TOK_LT:
                return " < ";
            case OQLLexerTokenTypes.TOK_LE:
                return " <= ";
        }
        throw new Exception("Unprocess compare type: " + op);
    }

    /**
     * Rebuilds one comparison as name, operator and value text, e.g. abc='123d' becomes abc =
     * '123d' and RDSI=123L becomes RDSI = 123L.
     */
    private static String buildExpression(CompiledComparison comparison, boolean isVirtual) throws Exception {
        String results = null;
        List<?> children = comparison.getChildren();
        String fieldName = getName((AbstractCompiledValue) children.get(0));
        results = fieldName + getStringCompareOp(comparison.getOperator(), children.get(1), false)
                + buildOQLValExpr(children.get(1));
        return results;
    }

    /**
     * The child is built as a non-root node, so a junction inside the negation also gets its own
     * parentheses.
     */
    private static String buildExpression(CompiledNegation negation, boolean isVirtual) throws Exception {
        List<?> children = negation.getChildren();
        String results = buildExpressionUnkown(children.get(0), false, isVirtual);
        results = " NOT (" + results + " ) ";
        return results;
    }

    /**
     * Turns an evaluated constant back into OQL text: longs get the L suffix so 123L stays a long,
     * strings are single-quoted with inner quotes doubled, and set members are joined by commas
     * without brackets. Types not listed, such as Float or Boolean, throw.
     */
    private static String buildOQLValExpr(Object orgObject) throws Exception {
        Object object = orgObject;
        if (object instanceof AbstractCompiledValue) {
            // A compiled node is first evaluated with no context, and the branches below format
            // the value it yields.
            object = ((AbstractCompiledValue) orgObject).evaluate(null);
        }
        if (object instanceof Integer) {
            return ((Integer) object).intValue() + "";
        } else if (object instanceof Long) {
            return ((Long) object).longValue() + "L";
        } else if (object instanceof Double) {
            return ((Double) object).doubleValue() + "";
        } else if (object instanceof String) {
            return "'" + object.toString().replace("'", "''") + "'";
        } else if (object instanceof ResultsSet) {
            StringBuffer bufferOQL = new StringBuffer();
            ResultsSet set = (ResultsSet) object;
            List<?> data = set.asList();
            for (int i = 0; i < data.size(); i++) {
                String expr = buildOQLValExpr(data.get(i));
                bufferOQL.append(expr);
                if (i != data.size() - 1) {
                    bufferOQL.append(",");
                }
            }
            return bufferOQL.toString();
        } else if (object == null) {
            return "null";
        } else {
            throw new Exception("Unprocess type: " + object.getClass());
        }
    }

    /**
     * Returns its argument unchanged, so every name keeps its case.
     */
    private static String capitalizeFirstChar(String val) {
        return val;

    }

    /**
     * Writes the tested name, then the formatted set, e.g. RDSI in set(121L) becomes RDSI IN SET
     * (121L).
     */
    private static String buildExpression(CompiledIn in, boolean isVirtual) throws Exception {
        String results = null;
        List<?> children = in.getChildren();
        StringBuffer bufferOQL = new StringBuffer();

        String fieldName = getName((AbstractCompiledValue) children.get(0));
        bufferOQL.append(fieldName);
        bufferOQL.append(" IN SET (");
        bufferOQL.append(buildOQLValExpr(children.get(1)));
        bufferOQL.append(")");
        results = bufferOQL.toString();

        return results;
    }

    /**
     * Walks the receiver chain from the outer path inward, putting each tail ID in front. For
     * a.b.c the loop sees tail b, the identifier adds a to give a.b, and the outer tail c makes
     * a.b.c. A receiver that is neither a path nor an identifier adds nothing.
     */
    private static String getStrExpr(CompiledPath path) throws Exception {
        Object receiver = path.getReceiver();
        String value = null;
        while (receiver instanceof CompiledPath) {
            CompiledPath subPath = (CompiledPath) receiver;
            if (value == null) {
                value = subPath.getTailID();
            } else {
                value = subPath.getTailID() + "." + value;
            }
            receiver = subPath.getReceiver();
        }
        if (receiver instanceof CompiledID) {
            if (value == null) {
                value = ((CompiledID) receiver).getId();
            } else {
                value = ((CompiledID) receiver).getId() + "." + value;
            }
        }
        String tailID = path.getTailID();
        if (value != null) {
            return value + "." + capitalizeFirstChar(tailID);
        }
        return tailID;
    }

    /**
     * Node types other than an identifier, path, negation or literal, such as a method call, yield
     * null.
     */
    private static String getName(AbstractCompiledValue id) throws Exception {
        if (id instanceof CompiledID) {
            return capitalizeFirstChar(((CompiledID) id).getId());
        } else if (id instanceof CompiledPath) {
            CompiledPath path = (CompiledPath) id;
            return getStrExpr(path);
        } else if (id instanceof CompiledNegation) {
            CompiledNegation negation = (CompiledNegation) id;
            Object child = negation.getChildren().get(0);
            // A negated name comes back as NOT followed by the name of its single child, built
            // recursively.
            return " NOT " + getName((AbstractCompiledValue) child);
        } else if (id instanceof CompiledLiteral) {
            // the literal value is only reachable through its private field
            Field field = id.getClass().getDeclaredField("_obj");
            field.setAccessible(true);
            // In where 1=1 the left side is the literal 1, so the name is 1 and the condition is
            // rebuilt as 1 = 1.
            return field.get(id).toString();
        } else {
            return null;
        }

    }

    /**
     * The steps run in a fixed order: the region path is cut out first, the count rewrite is
     * matched on the replaced text, and only then is the text compiled, while the model keeps the
     * original string. Only a single IN test or comparison at the top of the where clause is
     * searched for RDSI values. A top-level AND/OR or NOT never sets the virtual flag, so where
     * RDSI=123L and abc='123d' stays non-virtual.
     */
    public static OQLModel parseOQL(String orgOQL) throws Exception {
        long begin = System.currentTimeMillis();
        OQLModel clientModel = new OQLModel(orgOQL);

        // A missing FROM throws here, before the try block, so that exception reaches the caller
        // unwrapped.
        String[] vals = replaceFrom(orgOQL);
        clientModel.setRegionPath(vals[0].trim());

        boolean isCountingQuery = isCountQuery(vals[1]);
        String oql = vals[1];
        // A count query is compiled as a projection of RDSI, so the model also ends up with
        // isProjection true and selects [RDSI].
        if (isCountingQuery) {
            oql = transformCount2RDSI(oql);
            clientModel.setCounterQuery(true);
        } else {
            clientModel.setCounterQuery(false);
        }
        try {
            QCompiler compiler = new QCompiler();
            CompiledSelect compiledQuery = (CompiledSelect) compiler.compileQuery(oql);
            if (_log.isDebugEnabled()) {
                _log.debug("Parse Cost: " + (System.currentTimeMillis() - begin));
            }

            List<?> attributes = compiledQuery.getProjectionAttributes();
            CompiledValue where = compiledQuery.getWhereClause();

            // No projection attributes means SELECT *, and selects stays null.
            if (attributes == null) {
                clientModel.setProjection(false);
            } else {
                clientModel.setProjection(true);

                List<String> fields = new ArrayList<String>();
                for (Object projection : attributes) {
                    // Each projection entry is an array whose second element must be a plain
                    // identifier, so SELECT a, b, c gives [a, b, c]; anything else fails the cast
                    // and surfaces through the catch below.
                    CompiledID id = (CompiledID) ((Object[]) projection)[1];
                    fields.add(id.getId());
                }
                clientModel.setSelects(fields);
            }

            clientModel.setDisinct(compiledQuery.isDistinct());
            String expr = null;
            // A top-level junction is built as the root, so it gets no outer parentheses, and it
            // is not searched for RDSI values.
            if (where instanceof CompiledJunction) {
                CompiledJunction junctWhere = (CompiledJunction) where;
                expr = buildExpression(junctWhere, true, false);
            } else if (where instanceof CompiledIn) {
                // parseVirtual returns null unless the tested name is RDSI and the value is a Long
                // or a set, and only then is the model marked virtual.
                List<Long> rdsi = parseVirtual((CompiledIn) where);
                if (rdsi != null) {
                    clientModel.setRdsiInSetList(rdsi);
                    clientModel.setVirtualQuery(true);
                }
                expr = buildExpression((CompiledIn) where, rdsi != null);
            } else if (where instanceof CompiledComparison) {
                List<Long> rdsi = parseVirtual((CompiledComparison) where);
                if (rdsi != null) {
                    clientModel.setRdsiInSetList(rdsi);
                    clientModel.setVirtualQuery(true);
                }
                expr = buildExpression((CompiledComparison) where, rdsi != null);
            } else if (where instanceof CompiledNegation) {
                CompiledNegation negation = (CompiledNegation) where;
                expr = buildExpression(negation, false);
            } else if (where == null) {
                expr = null;
            }

            clientModel.setWhereCondition(expr);
            long end = System.currentTimeMillis();
            if (_log.isDebugEnabled()) {
                _log.debug("Total Cost: " + (end - begin));
            }
            return clientModel;
        } catch (Throwable ex) {
            throw new Exception(oql, ex);
        }

    }

    /**
     * Only the tested name, compared without regard to case, and the right-hand value decide the
     * result. RDSI=121L gives [121] and RDSI in set(121L,123L) gives both values, but RDSI=121
     * evaluates to an Integer and so gives null.
     */
    private static List<Long> parseVirtual(AbstractCompiledValue condition) throws Exception {
        List<?> children = condition.getChildren();
        String fieldName = getName((AbstractCompiledValue) children.get(0));
        if ("RDSI".equalsIgnoreCase(fieldName)) {
            List<Long> rdsi = new ArrayList<Long>();
            Object data = buildOQLVal(children.get(1));
            if (data instanceof List) {
                rdsi.addAll((List<Long>) data);
            } else if (data instanceof Long) {
                rdsi.add(((Long) data).longValue());
            } else {
                return null;
            }

            return rdsi;
        } else {
            return null;
        }

    }

    /**
     * Works like buildOQLValExpr but keeps the value as an object, turning an evaluated set into a
     * list of its members.
     */
    private static Object buildOQLVal(Object orgObject) throws Exception {
        Object object = orgObject;
        if (object instanceof AbstractCompiledValue) {
            object = ((AbstractCompiledValue) orgObject).evaluate(null);
        }
        if (object instanceof ResultsSet) {
            ResultsSet set = (ResultsSet) object;
            return set.asList();
        }
        return object;
    }

    /**
     * Dispatches a child node to the matching overload. The root argument is not passed on, so a
     * nested junction is always built as non-root and parenthesised, and any other node type
     * throws.
     */
    private static String buildExpressionUnkown(Object unkown, boolean root, boolean isVirtual) throws Exception {
        String expr = null;
        if (unkown instanceof CompiledComparison) {
            CompiledComparison comparison = (CompiledComparison) unkown;
            expr = buildExpression(comparison, isVirtual);
        } else if (unkown instanceof CompiledIn) {
            CompiledIn compileIn = (CompiledIn) unkown;
            expr = buildExpression(compileIn, isVirtual);
        } else if (unkown instanceof CompiledJunction) {
            CompiledJunction junctionChild = (CompiledJunction) unkown;
            expr = buildExpression(junctionChild, false, isVirtual);
        } else if (unkown instanceof CompiledNegation) {
            CompiledNegation negation = (CompiledNegation) unkown;
            expr = buildExpression(negation, isVirtual);
        } else {
            throw new Exception("Unprocessed type: " + unkown.getClass());
        }
        return expr;
    }

    private static String buildExpression(CompiledJunction junction, boolean root, boolean isVirtual) throws Exception {
        String whereExpr = null;
        List<?> children = junction.getChildren();
        StringBuffer bufferSQL = new StringBuffer();
        StringBuffer bufferOQL = new StringBuffer();
        if (!root) {
            bufferSQL.append("(");
            bufferOQL.append("(");
        }
        // Children are written from last to first, with the junction operator before each one
        // except the first written, so children [x, y] under OR give y OR x, or (y OR x) when not
        // at the root.
        for (int i = children.size() - 1; i >= 0; i--) {
            Object childCond = children.get(i);
            String expr = buildExpressionUnkown(childCond, root, isVirtual);

            if (i != children.size() - 1) {
                bufferSQL.append(getStringLogicOp(junction.getOperator()));
                bufferOQL.append(getStringLogicOp(junction.getOperator()));
            }
            bufferOQL.append(expr);
        }
        if (!root) {
            bufferSQL.append(")");
            bufferOQL.append(")");
        }
        whereExpr = bufferOQL.toString();
        return whereExpr;
    }

    /**
     * Splits the query at the first FROM: ret[0] is the text from there up to the next space
     * character or the end, and ret[1] is the query with that path replaced by a space and /PATH.
     * So SELECT * FROM /trade where a=1 gives /trade and SELECT * FROM  /PATH where a=1. Only a
     * space ends the path, not a tab or newline.
     */
    public static String[] replaceFrom(String orgOql) throws Exception {
        String[] ret = new String[2];
        Matcher matcher = PATTERN.matcher(orgOql);
        int last = -1;
        if (matcher.find()) {
            last = matcher.end();

            int endFrom = orgOql.length();
            for (int i = last; i < orgOql.length(); i++) {
                if (orgOql.charAt(i) == ' ') {
                    endFrom = i;
                    break;
                }
            }
            String regionPath = orgOql.substring(last, endFrom);
            StringBuffer buf = new StringBuffer();

            buf.append(orgOql.substring(0, last));
            buf.append(" ");
            buf.append(PATH);
            buf.append(orgOql.substring(endFrom));
            ret[0] = regionPath;
            ret[1] = buf.toString();
            return ret;
        } else {
            throw new Exception("No FROM clause in OQL, invalid OQL!");
        }

    }

    /**
     * Runs sample queries through parseOQL and prints each model; the first query that throws
     * stops the rest, and its stack trace is printed.
     */
    public static void main(String[] args) {

        try {
            String oql = null;
            OQLModel model = null;

            oql =
                    "SELECT * FROM /RESULTS/CREDIT/EMEA/EM/EOD "
                    + "where RDSI=123L " + "and " + "abc='123d'";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "---------------1----------------------\n\n\n");

            oql =
                    "SELECT * FROM /RESULTS/CREDIT/EMEA/EM/EOD "
                    + "where abc='123d' "
                    + "and "
                    + "RDSI=123L ";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "---------------2----------------------\n\n\n");

            oql =
                    "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD "
                    + "where abc='123d' "
                    + "and "
                    + "RDSI=123L ";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------3---------------------\n\n\n");

            oql =
                    "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD "
                    + "where RDSI=121L ";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "-----------------4--------------------\n\n\n");

            oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI=121L or RDSI=123L ";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "-----------------5--------------------\n\n\n");

            oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI=121L and RDSI=123L ";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------6---------------------\n\n\n");

            oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI in set(121L)";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------7---------------------\n\n\n");

            oql = "SELECT * FROM /RESULTS/CREDIT/*/EM/EOD where RDSI in set(121L,123L, 134L)";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------8---------------------\n\n\n");

            // A projection with selects [RDSI]; the left side of 1=1 is not RDSI, so no values are
            // collected.
            oql = "SELECT RDSI FROM /RESULTS/CREDIT/EMEA/EM/EOD where 1=1";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------9---------------------\n\n\n");

            // Rewritten to SELECT RDSI before compiling, so the model shows a counter query with a
            // projection of RDSI and a junction condition.
            oql = "SELECT count(*) FROM /root/test1  where abc='' and c=156L";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "-----------------10--------------------\n\n\n");

            oql =
                    "SELECT * FROM /root/test1 "
                    + "where (RDSI in set(123L, 3332L) or AsOfD=121L) "
                    + "and "
                    + "c=null "
                    + "and "
                    + "ValidD=2222L "
                    + "and AsOfD=1L"
                    + " or AsOfD=123L";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "-----------------11--------------------\n\n\n");
            oql =
                    "SELECT * FROM /root/test1 "
                    + "where (RDSI in set(123L, 2L,3L,5L,8L,9L,7L,3332L) or AsOfD=121L) "
                    + "and "
                    + "c=null "
                    + "and "
                    + "bb in set(1,2,3) "
                    + "and "
                    + "ValidD=2222L "
                    + "and AsOfD=1L"
                    + " or AsOfD=123L";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "------------------12-------------------\n\n\n");

            oql = "SELECT * FROM /root/test1 " + "where " + "RDSI in SET (3L, 5L, 6L, 7L, 8L, 9L) "
                    + "or " + "RDSI in SET (3L, 5L, 6L, 9L, 8L, 9L)";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "------------------13-------------------\n\n\n");

            oql = "SELECT * FROM /root/test1 " + "where "
                    + "a='' and b=6 and c=null";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "-----------------14--------------------\n\n\n");

            oql = "SELECT * FROM /root/test1 " + "where " + " a in set ( 235, 32, null)";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "-----------------15--------------------\n\n\n");

            oql = "SELECT * FROM /root/test1 " + "where "
                    + "a='' and b=6 and c=null and f in set('', 'abc', null, '79') "
                    + "and e in set ('', 'abc', null, '79','12','78') "
                    + "and h in set (123, 343,789,32)";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "------------------16-------------------\n\n\n");

            oql = "SELECT count(*) FROM /root/test1  where abc='' and c=156L";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "-----------------17--------------------\n\n\n");

            oql = "SELECT count ( * ) FROM /root/test1  where abc='' and c=156L";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------18---------------------\n\n\n");

            // With no where clause the condition stays null, and with no projection selects stays
            // null too.
            oql = "SELECT * FROM /trade";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------19---------------------\n\n\n");

            oql = "SELECT a, b, c FROM /trade";
            model = parseOQL(oql);
            System.out.println(model + "\n" + "----------------20---------------------\n\n\n");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
