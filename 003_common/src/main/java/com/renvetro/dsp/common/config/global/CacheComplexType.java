/*
 * JAXB binding for a cache section: three repeated child elements for cache instances, hubs and
 * regions, plus scalar attributes such as ports, region names and directories. JAXB fills the
 * fields directly. Code adds children by changing the lists the getters return.
 */
package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the fields rather than the getters. propOrder fixes the
 * order of the three child elements when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CacheComplexType", propOrder = {
    "cacheInstances",
    "hub",
    "region"
})
public class CacheComplexType {

    // Each list maps to repeated elements named after the field in the DSPGlobalInfo namespace. It
    // stays null until JAXB or a getter creates it.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<CacheInstanceComplexType> cacheInstances;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<HubComplexType> hub;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<RegionComplexType> region;
    // Attributes take the field name as their XML name. The boxed types stay null when the
    // attribute is absent, so unboxing them needs a null check.
    @XmlAttribute
    protected String ctrlCmdRegion;
    @XmlAttribute
    protected Boolean externalInstall;
    @XmlAttribute
    protected String failoverLocations;
    @XmlAttribute
    protected String installDir;
    @XmlAttribute
    protected Integer jmxPort;
    @XmlAttribute
    protected String proxyRegion;
    @XmlAttribute
    protected String queryCmdRegion;
    // Byte limits serverI to -128 through 127.
    @XmlAttribute
    protected Byte serverI;
    @XmlAttribute
    protected String serverName;

    // Creates the list on first call and returns the live list, never a copy. There is no setter,
    // so adding to this list is how entries are supplied.
    public List<CacheInstanceComplexType> getCacheInstances() {
        if (cacheInstances == null) {
            cacheInstances = new ArrayList<CacheInstanceComplexType>();
        }
        return this.cacheInstances;
    }

    public List<HubComplexType> getHub() {
        if (hub == null) {
            hub = new ArrayList<HubComplexType>();
        }
        return this.hub;
    }

    public List<RegionComplexType> getRegion() {
        if (region == null) {
            region = new ArrayList<RegionComplexType>();
        }
        return this.region;
    }

    public String getCtrlCmdRegion() {
        return ctrlCmdRegion;
    }

    public void setCtrlCmdRegion(String value) {
        this.ctrlCmdRegion = value;
    }

    // Returns the Boolean wrapper, which is null when the attribute was not set.
    public Boolean isExternalInstall() {
        return externalInstall;
    }

    public void setExternalInstall(Boolean value) {
        this.externalInstall = value;
    }

    public String getFailoverLocations() {
        return failoverLocations;
    }

    public void setFailoverLocations(String value) {
        this.failoverLocations = value;
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String value) {
        this.installDir = value;
    }

    public Integer getJmxPort() {
        return jmxPort;
    }

    public void setJmxPort(Integer value) {
        this.jmxPort = value;
    }

    public String getProxyRegion() {
        return proxyRegion;
    }

    public void setProxyRegion(String value) {
        this.proxyRegion = value;
    }

    public String getQueryCmdRegion() {
        return queryCmdRegion;
    }

    public void setQueryCmdRegion(String value) {
        this.queryCmdRegion = value;
    }

    public Byte getServerI() {
        return serverI;
    }

    public void setServerI(Byte value) {
        this.serverI = value;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String value) {
        this.serverName = value;
    }

}
