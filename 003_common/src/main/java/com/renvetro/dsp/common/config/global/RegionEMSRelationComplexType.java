package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RegionEMSRelationComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="RegionEMSRelationComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="broker" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="messager" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="topic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegionEMSRelationComplexType")
public class RegionEMSRelationComplexType {

    /**
     * This type has only three string attributes and no content. It serves both emsSub and emsPub,
     * and nothing here checks that broker, messager or topic name anything defined elsewhere.
     */
    @XmlAttribute
    protected String broker;
    /**
     * The attribute name comes from the field name, so renaming messager changes the XML attribute
     * that is read and written.
     */
    @XmlAttribute
    protected String messager;
    @XmlAttribute
    protected String topic;

    /**
     * Gets the value of the broker property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBroker() {
        return broker;
    }

    /**
     * Sets the value of the broker property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBroker(String value) {
        this.broker = value;
    }

    /**
     * Gets the value of the messager property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMessager() {
        return messager;
    }

    /**
     * Sets the value of the messager property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMessager(String value) {
        this.messager = value;
    }

    /**
     * Gets the value of the topic property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTopic() {
        return topic;
    }

    /**
     * Sets the value of the topic property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTopic(String value) {
        this.topic = value;
    }

}
