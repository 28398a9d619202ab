package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for EvictionPolicySimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EvictionPolicySimpleType">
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
public enum EvictionPolicySimpleType {

    /**
     * Has the same four values as EvictionRuleSimpleType but is a separate type.
     * EvictionPolicyComplexType.evictionRule takes the other enum, so converting between them goes
     * through value() and fromValue.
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

    EvictionPolicySimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match, so "clearbefore" throws IllegalArgumentException.
     */
    public static EvictionPolicySimpleType fromValue(String v) {
        for (EvictionPolicySimpleType c: EvictionPolicySimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
