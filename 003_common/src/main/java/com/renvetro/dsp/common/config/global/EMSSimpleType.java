package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for EMSSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EMSSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="derived"/>
 *     &lt;enumeration value="gbl"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum EMSSimpleType {

    /**
     * The XML text is lower case ("derived", "gbl"). The same strings appear in
     * GatewayUsageSimpleType, but the two enums are separate types.
     */
    @XmlEnumValue("derived")
    DERIVED("derived"),
    @XmlEnumValue("gbl")
    GBL("gbl");
    private final String value;

    EMSSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup. Any other text throws IllegalArgumentException.
     */
    public static EMSSimpleType fromValue(String v) {
        for (EMSSimpleType c: EMSSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
