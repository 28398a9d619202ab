package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for EMSMsgTypeSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EMSMsgTypeSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EMS"/>
 *     &lt;enumeration value="EMSDurable"/>
 *     &lt;enumeration value="EMSQueue"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum EMSMsgTypeSimpleType {

    EMS("EMS"),
    @XmlEnumValue("EMSDurable")
    EMS_DURABLE("EMSDurable"),
    @XmlEnumValue("EMSQueue")
    EMS_QUEUE("EMSQueue");
    private final String value;

    EMSMsgTypeSimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. "ems" or any unknown text throws IllegalArgumentException.
     */
    public static EMSMsgTypeSimpleType fromValue(String v) {
        for (EMSMsgTypeSimpleType c: EMSMsgTypeSimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
