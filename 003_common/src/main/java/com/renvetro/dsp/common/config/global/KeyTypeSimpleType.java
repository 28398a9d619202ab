package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for KeyTypeSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="KeyTypeSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="long"/>
 *     &lt;enumeration value="string"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum KeyTypeSimpleType {

    /**
     * The XML text is "long" or "string" in lower case. The constant names LONG and STRING differ
     * only in case, so fromValue("LONG") fails.
     */
    @XmlEnumValue("long")
    LONG("long"),
    @XmlEnumValue("string")
    STRING("string");
    private final String value;

    KeyTypeSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Unknown text throws IllegalArgumentException naming that text.
     */
    public static KeyTypeSimpleType fromValue(String v) {
        for (KeyTypeSimpleType c: KeyTypeSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
