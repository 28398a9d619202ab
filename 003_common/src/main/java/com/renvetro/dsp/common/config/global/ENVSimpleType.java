package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for ENVSimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ENVSimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DEV"/>
 *     &lt;enumeration value="INTG"/>
 *     &lt;enumeration value="PROD"/>
 *     &lt;enumeration value="UA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum ENVSimpleType {

    DEV,
    INTG,
    PROD,
    UA;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, so the match is exact and case-sensitive: "prod" throws
     * IllegalArgumentException.
     */
    public static ENVSimpleType fromValue(String v) {
        return valueOf(v);
    }

}
