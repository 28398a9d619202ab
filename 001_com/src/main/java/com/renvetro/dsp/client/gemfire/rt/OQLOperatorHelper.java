/*
 * Maps GemFire OQL lexer token codes for the comparison operators and for and/or to the text used
 * when building selector strings. The table is filled once when the class loads and is only read
 * afterwards.
 */
package com.renvetro.dsp.client.gemfire.rt;

import com.gemstone.gemfire.cache.query.internal.parse.OQLLexerTokenTypes;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class OQLOperatorHelper {

    private static Logger log = Logger.getLogger(OQLOperatorHelper.class);

    private static Map<Integer, String> operators = new HashMap<Integer, String>();
    static {
        operators.put(OQLLexerTokenTypes.TOK_LT, "<");
        operators.put(OQLLexerTokenTypes.TOK_GT, ">");
        operators.put(OQLLexerTokenTypes.TOK_EQ, "=");
        operators.put(OQLLexerTokenTypes.TOK_LE, "<=");
        operators.put(OQLLexerTokenTypes.TOK_GE, ">=");
        operators.put(OQLLexerTokenTypes.TOK_NE, "!=");

        operators.put(OQLLexerTokenTypes.LITERAL_or, "or");
        operators.put(OQLLexerTokenTypes.LITERAL_and, "and");
    }

    /**
     * Unknown codes, including the -1 that OQLParser's reflective reads return on failure, are
     * logged and rendered as N/A.
     */
    public static String getOperatorStr(Integer operator) {
        String str = operators.get(operator);
        if (str == null) {
            log.error("can't get operator str for " + operator);
            str = "N/A";
        }
        return str;
    }
}
