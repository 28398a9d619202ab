package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for EMSUsageSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EMSUsageSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="cob"/>
 *     &lt;enumeration value="derived"/>
 *     &lt;enumeration value="globalization"/>
 *     &lt;enumeration value="realtime"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum EMSUsageSimpleType {

    /**
     * The XML text is the lower-case value string, not the constant name. Documents containing
     * "COB" or "Realtime" do not match.
     */
    @XmlEnumValue("cob")
    COB("cob"),
    @XmlEnumValue("derived")
    DERIVED("derived"),
    @XmlEnumValue("globalization")
    GLOBALIZATION("globalization"),
    @XmlEnumValue("realtime")
    REALTIME("realtime");
    private final String value;

    EMSUsageSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear scan over the four constants using exact equals. Unknown text throws
     * IllegalArgumentException naming that text.
     */
    public static EMSUsageSimpleType fromValue(String v) {
        for (EMSUsageSimpleType c: EMSUsageSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
