package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EMSMsgHubComplexType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EMSMsgHubComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="hub" type="HubComplexType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="emsBrokerName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="usage" type="EMSUsageSimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EMSMsgHubComplexType", propOrder = {
    "hub"
})
public class EMSMsgHubComplexType {

    // hub is a single element, not a list. getHub therefore returns null, not an empty object,
    // when the element is absent or was never set.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected HubComplexType hub;
    // Optional, and null when absent.
    @XmlAttribute
    protected String emsBrokerName;
    // usage takes EMSUsageSimpleType values (cob, derived, globalization, realtime). That is a
    // different enum from the GatewayUsageSimpleType in HubComplexType.usage, although both accept
    // "derived".
    @XmlAttribute
    protected EMSUsageSimpleType usage;

    /**
     * Gets the value of the hub property.
     * 
     * @return
     *     possible object is
     *     {@link HubComplexType }
     *     
     */
    public HubComplexType getHub() {
        return hub;
    }

    /**
     * Sets the value of the hub property.
     * 
     * @param value
     *     allowed object is
     *     {@link HubComplexType }
     *     
     */
    public void setHub(HubComplexType value) {
        // Stores the given object itself, so later changes to that object show through this hub.
        this.hub = value;
    }

    /**
     * Gets the value of the emsBrokerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmsBrokerName() {
        return emsBrokerName;
    }

    /**
     * Sets the value of the emsBrokerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmsBrokerName(String value) {
        this.emsBrokerName = value;
    }

    /**
     * Gets the value of the usage property.
     * 
     * @return
     *     possible object is
     *     {@link EMSUsageSimpleType }
     *     
     */
    public EMSUsageSimpleType getUsage() {
        return usage;
    }

    /**
     * Sets the value of the usage property.
     * 
     * @param value
     *     allowed object is
     *     {@link EMSUsageSimpleType }
     *     
     */
    public void setUsage(EMSUsageSimpleType value) {
        this.usage = value;
    }

}
