/*
 * JAXB enum for the three data category strings: realtime, snapshot and timeseries.
 */
package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum DataCategorySimpleType {

    @XmlEnumValue("realtime")
    REALTIME("realtime"),
    @XmlEnumValue("snapshot")
    SNAPSHOT("snapshot"),
    @XmlEnumValue("timeseries")
    TIMESERIES("timeseries");
    private final String value;

    DataCategorySimpleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() for an exact, case-sensitive match, so "snapshot" gives SNAPSHOT and an
     * unknown string throws IllegalArgumentException with that string.
     */
    public static DataCategorySimpleType fromValue(String v) {
        for (DataCategorySimpleType c: DataCategorySimpleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
