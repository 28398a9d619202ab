/*
 * JAXB enum for three cache policy strings, with each constant keeping its XML text.
 */
package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum CachePolicySimpleType {

    @XmlEnumValue("empty")
    EMPTY("empty"),
    @XmlEnumValue("external")
    EXTERNAL("external"),
    @XmlEnumValue("not_empty")
    NOT_EMPTY("not_empty");
    private final String value;

    CachePolicySimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Looks up by exact, case-sensitive text: "not_empty" gives NOT_EMPTY, while "NOT_EMPTY" or
     * any other value throws IllegalArgumentException carrying that value.
     */
    public static CachePolicySimpleType fromValue(String v) {
        for (CachePolicySimpleType c: CachePolicySimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
