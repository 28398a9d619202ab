package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for GatewayUsageSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="GatewayUsageSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="cache"/>
 *     &lt;enumeration value="db"/>
 *     &lt;enumeration value="derived"/>
 *     &lt;enumeration value="gbl"/>
 *     &lt;enumeration value="monitor"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum GatewayUsageSimpleType {

    /**
     * The XML text is the lower-case value. "derived" and "gbl" also appear in EMSSimpleType, and
     * "derived" in EMSUsageSimpleType. These enums are still distinct types and do not convert
     * into one another.
     */
    @XmlEnumValue("cache")
    CACHE("cache"),
    @XmlEnumValue("db")
    DB("db"),
    @XmlEnumValue("derived")
    DERIVED("derived"),
    @XmlEnumValue("gbl")
    GBL("gbl"),
    @XmlEnumValue("monitor")
    MONITOR("monitor");
    private final String value;

    GatewayUsageSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact match. Unknown text throws IllegalArgumentException.
     */
    public static GatewayUsageSimpleType fromValue(String v) {
        for (GatewayUsageSimpleType c: GatewayUsageSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
