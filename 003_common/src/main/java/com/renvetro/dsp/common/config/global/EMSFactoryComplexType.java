package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EMSFactoryComplexType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EMSFactoryComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="prop" type="PropertiesComplexType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="URL" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="EMSFactoryTypeSimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EMSFactoryComplexType", propOrder = {
    "prop"
})
public class EMSFactoryComplexType {

    // prop is the only child element and lives in the DSPGlobalInfo namespace. url, name and type
    // are unqualified attributes.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<PropertiesComplexType> prop;
    // The attribute is spelled URL in XML and in getURL and setURL, while the field is url. The
    // explicit name keeps the upper-case spelling.
    @XmlAttribute(name = "URL")
    protected String url;
    // name is optional and stays null when absent.
    @XmlAttribute
    protected String name;
    // Holds one of the six EMSFactoryTypeSimpleType constants, or null when the attribute is
    // absent. The XML carries the lower-case value, not the constant name.
    @XmlAttribute
    protected EMSFactoryTypeSimpleType type;

    /**
     * Gets the value of the prop property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the prop property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProp().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PropertiesComplexType }
     * 
     * 
     */
    public List<PropertiesComplexType> getProp() {
        // Created lazily, so this never returns null. There is no setter, so the returned list is
        // changed in place.
        if (prop == null) {
            prop = new ArrayList<PropertiesComplexType>();
        }
        return this.prop;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getURL() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setURL(String value) {
        this.url = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link EMSFactoryTypeSimpleType }
     *     
     */
    public EMSFactoryTypeSimpleType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link EMSFactoryTypeSimpleType }
     *     
     */
    public void setType(EMSFactoryTypeSimpleType value) {
        this.type = value;
    }

}
