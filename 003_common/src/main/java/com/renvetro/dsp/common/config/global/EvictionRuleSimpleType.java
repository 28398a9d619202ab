package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for EvictionRuleSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EvictionRuleSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="clear"/>
 *     &lt;enumeration value="clearBefore"/>
 *     &lt;enumeration value="none"/>
 *     &lt;enumeration value="timeseries"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum EvictionRuleSimpleType {

    /**
     * This is the enum that EvictionPolicyComplexType.evictionRule uses. EvictionPolicySimpleType
     * has the same XML values, so editing one without the other makes them differ.
     */
    @XmlEnumValue("clear")
    CLEAR("clear"),
    @XmlEnumValue("clearBefore")
    CLEAR_BEFORE("clearBefore"),
    @XmlEnumValue("none")
    NONE("none"),
    @XmlEnumValue("timeseries")
    TIMESERIES("timeseries");
    private final String value;

    EvictionRuleSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact, so "clearBefore" needs the capital B. Unknown text throws
     * IllegalArgumentException.
     */
    public static EvictionRuleSimpleType fromValue(String v) {
        for (EvictionRuleSimpleType c: EvictionRuleSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
