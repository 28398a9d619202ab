package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for RegionTypeSimpleType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="RegionTypeSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EOD"/>
 *     &lt;enumeration value="Historical"/>
 *     &lt;enumeration value="realtime"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum RegionTypeSimpleType {

    @XmlEnumValue("EOD")
    EOD("EOD"),
    @XmlEnumValue("Historical")
    HISTORICAL("Historical"),
    @XmlEnumValue("realtime")
    REALTIME("realtime");
    private final String value;

    RegionTypeSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static RegionTypeSimpleType fromValue(String v) {
        for (RegionTypeSimpleType c : RegionTypeSimpleType.values()) {
            // The match is exact and case-sensitive, so "Realtime" throws
            // IllegalArgumentException. A null v matches nothing, and v.toString() then throws
            // NullPointerException.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
