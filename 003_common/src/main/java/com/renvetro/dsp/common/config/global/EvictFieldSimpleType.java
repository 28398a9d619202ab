package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for EvictFieldSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EvictFieldSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="asofd"/>
 *     &lt;enumeration value="none"/>
 *     &lt;enumeration value="validD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum EvictFieldSimpleType {

    @XmlEnumValue("asofd")
    ASOFD("asofd"),
    @XmlEnumValue("none")
    NONE("none"),
    /**
     * The XML text "validD" is mixed case and must match exactly. The constant is VALID_D.
     */
    @XmlEnumValue("validD")
    VALID_D("validD");
    private final String value;

    EvictFieldSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Unknown or differently cased text, such as "validd", throws IllegalArgumentException.
     */
    public static EvictFieldSimpleType fromValue(String v) {
        for (EvictFieldSimpleType c: EvictFieldSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
