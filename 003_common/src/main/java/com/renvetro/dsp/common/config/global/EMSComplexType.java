/*
 * JAXB binding for a messaging broker section: one config element, repeated topic, router and
 * factory elements, and attributes for broker name, type and workspace. The lists are created on
 * demand by their getters, while the config and the attributes use plain setters.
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
 * propOrder fixes the marshal order as emsConfig, topics, routers, factories. JAXB requires every
 * bound element to appear in this list, so a new element must be added here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EMSComplexType", propOrder = {
    "emsConfig",
    "topics",
    "routers",
    "factories"
})
public class EMSComplexType {

    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected EMSConfigComplexType emsConfig;
    // Repeated elements named after their fields, in the DSPGlobalInfo namespace. Each list is
    // null until JAXB or its getter creates it.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<EMSDestinationComplexType> topics;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<EMSRouterComplexType> routers;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<EMSFactoryComplexType> factories;
    @XmlAttribute
    protected String brokerName;
    // Bound as an attribute through the EMSSimpleType enum. Like brokerName and workspace, it
    // stays null when absent.
    @XmlAttribute
    protected EMSSimpleType type;
    @XmlAttribute
    protected String workspace;

    public EMSConfigComplexType getEmsConfig() {
        return emsConfig;
    }

    public void setEmsConfig(EMSConfigComplexType value) {
        this.emsConfig = value;
    }

    // Creates the list on first call and returns it live. The same pattern holds for routers and
    // factories, which have no setters.
    public List<EMSDestinationComplexType> getTopics() {
        if (topics == null) {
            topics = new ArrayList<EMSDestinationComplexType>();
        }
        return this.topics;
    }

    public List<EMSRouterComplexType> getRouters() {
        if (routers == null) {
            routers = new ArrayList<EMSRouterComplexType>();
        }
        return this.routers;
    }

    public List<EMSFactoryComplexType> getFactories() {
        if (factories == null) {
            factories = new ArrayList<EMSFactoryComplexType>();
        }
        return this.factories;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String value) {
        this.brokerName = value;
    }

    public EMSSimpleType getType() {
        return type;
    }

    public void setType(EMSSimpleType value) {
        this.type = value;
    }

    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String value) {
        this.workspace = value;
    }

}
