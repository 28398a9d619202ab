package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EvictionPolicyComplexType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EvictionPolicyComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="bizDayRule" type="BizDayRuleSimpleType" />
 *       &lt;attribute name="evictDB" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="evictionRule" type="EvictionRuleSimpleType" />
 *       &lt;attribute name="expirationDays" type="{http://www.w3.org/2001/XMLSchema}short" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EvictionPolicyComplexType", namespace = "http://config.generator.dsp.renvetro.com/GenericType")
public class EvictionPolicyComplexType {

    /**
     * All four attributes are optional, so each field is null when absent. Wrapper types let an
     * absent value be told apart from false or zero.
     */
    @XmlAttribute
    protected BizDayRuleSimpleType bizDayRule;
    /**
     * isEvictDB returns a Boolean that may be null. Unboxing it directly into a boolean throws
     * NullPointerException.
     */
    @XmlAttribute
    protected Boolean evictDB;
    /**
     * This field uses EvictionRuleSimpleType, not EvictionPolicySimpleType. The two enums share
     * the same four values but are not interchangeable.
     */
    @XmlAttribute
    protected EvictionRuleSimpleType evictionRule;
    /**
     * The schema type is short, so only -32768 to 32767 fits this field. Nothing here rejects zero
     * or negative day counts.
     */
    @XmlAttribute
    protected Short expirationDays;

    /**
     * Gets the value of the bizDayRule property.
     * 
     * @return
     *     possible object is
     *     {@link BizDayRuleSimpleType }
     *     
     */
    public BizDayRuleSimpleType getBizDayRule() {
        return bizDayRule;
    }

    /**
     * Sets the value of the bizDayRule property.
     * 
     * @param value
     *     allowed object is
     *     {@link BizDayRuleSimpleType }
     *     
     */
    public void setBizDayRule(BizDayRuleSimpleType value) {
        this.bizDayRule = value;
    }

    /**
     * Gets the value of the evictDB property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEvictDB() {
        return evictDB;
    }

    /**
     * Sets the value of the evictDB property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEvictDB(Boolean value) {
        this.evictDB = value;
    }

    /**
     * Gets the value of the evictionRule property.
     * 
     * @return
     *     possible object is
     *     {@link EvictionRuleSimpleType }
     *     
     */
    public EvictionRuleSimpleType getEvictionRule() {
        return evictionRule;
    }

    /**
     * Sets the value of the evictionRule property.
     * 
     * @param value
     *     allowed object is
     *     {@link EvictionRuleSimpleType }
     *     
     */
    public void setEvictionRule(EvictionRuleSimpleType value) {
        this.evictionRule = value;
    }

    /**
     * Gets the value of the expirationDays property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getExpirationDays() {
        return expirationDays;
    }

    /**
     * Sets the value of the expirationDays property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setExpirationDays(Short value) {
        this.expirationDays = value;
    }

}
