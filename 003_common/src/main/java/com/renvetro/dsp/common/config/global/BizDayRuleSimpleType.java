/*
 * JAXB enum for the three biz day rule strings, with each constant keeping its XML text.
 */
package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum BizDayRuleSimpleType {

    @XmlEnumValue("calendar")
    CALENDAR("calendar"),
    @XmlEnumValue("data")
    DATA("data"),
    @XmlEnumValue("weekday")
    WEEKDAY("weekday");
    private final String value;

    BizDayRuleSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "weekday" gives WEEKDAY but "Weekday" throws
     * IllegalArgumentException. A null argument ends in NullPointerException from v.toString().
     */
    public static BizDayRuleSimpleType fromValue(String v) {
        for (BizDayRuleSimpleType c: BizDayRuleSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
