package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for EMSFactoryTypeSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EMSFactoryTypeSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="generic"/>
 *     &lt;enumeration value="queue"/>
 *     &lt;enumeration value="topic"/>
 *     &lt;enumeration value="xageneric"/>
 *     &lt;enumeration value="xaqueue"/>
 *     &lt;enumeration value="xatopic"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum EMSFactoryTypeSimpleType {

    /**
     * The XML text of each constant is its lower-case value. Renaming a constant leaves the XML
     * unchanged, but editing a value string changes what documents must contain.
     */
    @XmlEnumValue("generic")
    GENERIC("generic"),
    @XmlEnumValue("queue")
    QUEUE("queue"),
    @XmlEnumValue("topic")
    TOPIC("topic"),
    @XmlEnumValue("xageneric")
    XAGENERIC("xageneric"),
    @XmlEnumValue("xaqueue")
    XAQUEUE("xaqueue"),
    @XmlEnumValue("xatopic")
    XATOPIC("xatopic");
    private final String value;

    EMSFactoryTypeSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "Queue" does not match QUEUE. Unknown text throws
     * IllegalArgumentException carrying that text.
     */
    public static EMSFactoryTypeSimpleType fromValue(String v) {
        for (EMSFactoryTypeSimpleType c: EMSFactoryTypeSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
