package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for DataPolicySimpleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DataPolicySimpleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="persistent-replicate"/>
 *     &lt;enumeration value="persistent-partition"/>
 *     &lt;enumeration value="empty"/>
 *     &lt;enumeration value="replicate"/>
 *     &lt;enumeration value="partition"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum DataPolicySimpleType {

    /**
     * The same values as RegionConfig.DataPolicy. The XML text is lower case with hyphens, the
     * form ServerConfigXmlParser turns into those constant names.
     */
    @XmlEnumValue("persistent-replicate")
    PERSISTENT_REPLICATE("persistent-replicate"),
    @XmlEnumValue("persistent-partition")
    PERSISTENT_PARTITION("persistent-partition"),
    @XmlEnumValue("empty")
    EMPTY("empty"),
    @XmlEnumValue("replicate")
    REPLICATE("replicate"),
    @XmlEnumValue("partition")
    PARTITION("partition");
    private final String value;

    DataPolicySimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text. Unknown text throws IllegalArgumentException.
     */
    public static DataPolicySimpleType fromValue(String v) {
        for (DataPolicySimpleType c: DataPolicySimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
