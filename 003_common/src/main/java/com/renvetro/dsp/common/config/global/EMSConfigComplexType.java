package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EMSConfigComplexType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EMSConfigComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="PriSslPort" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="brokerStoreLocation" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ftServer" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ftServerShot" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ftSslPort" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ftTcpPort" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="location" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="priTcpPort" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="primaryServer" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="primaryServerShot" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="protocol" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EMSConfigComplexType", namespace = "http://config.generator.dsp.renvetro.com/GenericType")
public class EMSConfigComplexType {

    /**
     * The XML attribute is spelled PriSslPort with a capital P, while the field and accessors use
     * priSslPort. The explicit name keeps the capital, so dropping it would change the attribute
     * that is read and written.
     */
    @XmlAttribute(name = "PriSslPort", required = true)
    protected String priSslPort;
    /**
     * The attributes marked required here are required by the schema only. No code in this class
     * checks them, so any of these fields stays null until unmarshalling or a setter fills it.
     */
    @XmlAttribute(required = true)
    protected String brokerStoreLocation;
    /**
     * Each ft attribute has a primary counterpart: ftServer and primaryServer, ftServerShot and
     * primaryServerShot, ftSslPort and PriSslPort, ftTcpPort and priTcpPort. When one side gains a
     * field, the other side needs a matching one.
     */
    @XmlAttribute(required = true)
    protected String ftServer;
    @XmlAttribute(required = true)
    protected String ftServerShot;
    /**
     * Port values are kept as strings, so nothing here checks that they are numeric or within 0 to
     * 65535. Callers that parse them must handle bad text.
     */
    @XmlAttribute(required = true)
    protected String ftSslPort;
    @XmlAttribute(required = true)
    protected String ftTcpPort;
    /**
     * location and protocol are the only optional attributes of this type, and both stay null when
     * absent.
     */
    @XmlAttribute
    protected String location;
    @XmlAttribute(required = true)
    protected String priTcpPort;
    @XmlAttribute(required = true)
    protected String primaryServer;
    @XmlAttribute(required = true)
    protected String primaryServerShot;
    @XmlAttribute
    protected String protocol;

    /**
     * Gets the value of the priSslPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPriSslPort() {
        // Returns the field as stored, with no default, unlike getProtocol.
        return priSslPort;
    }

    /**
     * Sets the value of the priSslPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPriSslPort(String value) {
        this.priSslPort = value;
    }

    /**
     * Gets the value of the brokerStoreLocation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBrokerStoreLocation() {
        return brokerStoreLocation;
    }

    /**
     * Sets the value of the brokerStoreLocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBrokerStoreLocation(String value) {
        this.brokerStoreLocation = value;
    }

    /**
     * Gets the value of the ftServer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFtServer() {
        return ftServer;
    }

    /**
     * Sets the value of the ftServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFtServer(String value) {
        this.ftServer = value;
    }

    /**
     * Gets the value of the ftServerShot property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFtServerShot() {
        return ftServerShot;
    }

    /**
     * Sets the value of the ftServerShot property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFtServerShot(String value) {
        this.ftServerShot = value;
    }

    /**
     * Gets the value of the ftSslPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFtSslPort() {
        return ftSslPort;
    }

    /**
     * Sets the value of the ftSslPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFtSslPort(String value) {
        this.ftSslPort = value;
    }

    /**
     * Gets the value of the ftTcpPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFtTcpPort() {
        return ftTcpPort;
    }

    /**
     * Sets the value of the ftTcpPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFtTcpPort(String value) {
        this.ftTcpPort = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the priTcpPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPriTcpPort() {
        return priTcpPort;
    }

    /**
     * Sets the value of the priTcpPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPriTcpPort(String value) {
        this.priTcpPort = value;
    }

    /**
     * Gets the value of the primaryServer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimaryServer() {
        return primaryServer;
    }

    /**
     * Sets the value of the primaryServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimaryServer(String value) {
        this.primaryServer = value;
    }

    /**
     * Gets the value of the primaryServerShot property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimaryServerShot() {
        return primaryServerShot;
    }

    /**
     * Sets the value of the primaryServerShot property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimaryServerShot(String value) {
        this.primaryServerShot = value;
    }

    /**
     * Gets the value of the protocol property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProtocol() {
    	// An absent protocol reads as "EMS". The field itself stays null. Because fields rather
    	// than getters are bound, marshalling such an object writes no protocol attribute instead
    	// of writing "EMS".
    	if(this.protocol==null){
    		return "EMS";
    	}
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProtocol(String value) {
        // Passing null brings back the "EMS" default that getProtocol reports.
        this.protocol = value;
    }

}
