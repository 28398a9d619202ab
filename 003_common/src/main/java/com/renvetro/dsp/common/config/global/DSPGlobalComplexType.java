/*
 * JAXB binding for the global root settings: a repeated location element, one models element, and
 * attributes for environment, machine, function id, JMX port and password. JAXB fills the fields
 * directly. The location list is reached only through its getter.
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
 * propOrder puts the location elements before models when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DSPGlobalComplexType", propOrder = {
    "location",
    "models"
})
public class DSPGlobalComplexType {

    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<LocationComplexType> location;
    // A single element rather than a list, so it has a plain setter and stays null when absent.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected ModelsComplexType models;
    // Attribute names match the field names. Each stays null when absent, and the password is kept
    // as the plain string read.
    @XmlAttribute
    protected String env;
    @XmlAttribute
    protected String envMachine;
    @XmlAttribute
    protected String functionid;
    @XmlAttribute
    protected Integer jmxPort;
    @XmlAttribute
    protected String password;

    // Creates the list on first access and returns it live. Adding to it is the only way to supply
    // locations.
    public List<LocationComplexType> getLocation() {
        if (location == null) {
            location = new ArrayList<LocationComplexType>();
        }
        return this.location;
    }

    public ModelsComplexType getModels() {
        return models;
    }

    public void setModels(ModelsComplexType value) {
        this.models = value;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String value) {
        this.env = value;
    }

    public String getEnvMachine() {
        return envMachine;
    }

    public void setEnvMachine(String value) {
        this.envMachine = value;
    }

    public String getFunctionid() {
        return functionid;
    }

    public void setFunctionid(String value) {
        this.functionid = value;
    }

    public Integer getJmxPort() {
        return jmxPort;
    }

    public void setJmxPort(Integer value) {
        this.jmxPort = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

}
