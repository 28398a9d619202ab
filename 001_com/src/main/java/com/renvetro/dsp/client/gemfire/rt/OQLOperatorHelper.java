package com.renvetro.dsp.client.gemfire.rt;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class OQLOperatorHelper {

    private static Logger log = Logger.getLogger(OQLOperatorHelper.class);

    /**
     * Keys are the operator codes read from compiled comparisons and junctions. Only these eight
     * codes are rendered.
     */
    private static Map<Integer, String> operators = new HashMap<Integer, String>();
    static {
        operators.put(22, "<");
        operators.put(23, ">");
        operators.put(13, "=");
        operators.put(18, "<=");
        operators.put(19, ">=");
        operators.put(20, "!=");

        operators.put(75, "or");
        operators.put(77, "and");
    }

    public static String getOperatorStr(Integer operator) {
        String str = operators.get(operator);
        // An unknown code, including the -1 returned when a reflective read fails, is logged and
        // rendered as "N/A" instead of throwing.
        if (str == null) {
            log.error("can't get operator str for " + operator);
            str = "N/A";
        }
        return str;
    }
}
