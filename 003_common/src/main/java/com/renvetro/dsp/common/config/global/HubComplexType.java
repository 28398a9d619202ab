package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HubComplexType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HubComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="gatewayNum" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="hubName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="usage" type="GatewayUsageSimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HubComplexType")
public class HubComplexType {

    /**
     * All three attributes are optional. gatewayNum is an Integer, so it is null when absent and
     * must be null-checked before unboxing.
     */
    @XmlAttribute
    protected Integer gatewayNum;
    /**
     * hubName is free text and is not checked against any other name.
     */
    @XmlAttribute
    protected String hubName;
    /**
     * usage is a GatewayUsageSimpleType (cache, db, derived, gbl, monitor). It is not the
     * EMSUsageSimpleType held by EMSMsgHubComplexType.usage, which contains this hub.
     */
    @XmlAttribute
    protected GatewayUsageSimpleType usage;

    /**
     * Gets the value of the gatewayNum property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getGatewayNum() {
        return gatewayNum;
    }

    /**
     * Sets the value of the gatewayNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setGatewayNum(Integer value) {
        this.gatewayNum = value;
    }

    /**
     * Gets the value of the hubName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHubName() {
        return hubName;
    }

    /**
     * Sets the value of the hubName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHubName(String value) {
        this.hubName = value;
    }

    /**
     * Gets the value of the usage property.
     * 
     * @return
     *     possible object is
     *     {@link GatewayUsageSimpleType }
     *     
     */
    public GatewayUsageSimpleType getUsage() {
        return usage;
    }

    /**
     * Sets the value of the usage property.
     * 
     * @param value
     *     allowed object is
     *     {@link GatewayUsageSimpleType }
     *     
     */
    public void setUsage(GatewayUsageSimpleType value) {
        this.usage = value;
    }

}
