/*
 * JAXB binding for one cache instance, carried only as attributes named after its fields: host,
 * name, ports, instance number and JVM parameters.
 */
package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CacheInstanceComplexType")
public class CacheInstanceComplexType {

    /**
     * All fields are boxed, so each is null when its attribute is absent. Unboxing a port without
     * a null check throws NullPointerException.
     */
    @XmlAttribute
    protected Integer bridgeServerPort;
    @XmlAttribute
    protected String host;
    /**
     * Byte limits instanceNum to -128 through 127.
     */
    @XmlAttribute
    protected Byte instanceNum;
    @XmlAttribute
    protected String jvmPara;
    @XmlAttribute
    protected Integer locatorPort;
    @XmlAttribute
    protected String name;

    public Integer getBridgeServerPort() {
        return bridgeServerPort;
    }

    public void setBridgeServerPort(Integer value) {
        this.bridgeServerPort = value;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String value) {
        this.host = value;
    }

    public Byte getInstanceNum() {
        return instanceNum;
    }

    public void setInstanceNum(Byte value) {
        this.instanceNum = value;
    }

    public String getJvmPara() {
        return jvmPara;
    }

    public void setJvmPara(String value) {
        this.jvmPara = value;
    }

    public Integer getLocatorPort() {
        return locatorPort;
    }

    public void setLocatorPort(Integer value) {
        this.locatorPort = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
