package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LocationComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="LocationComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="caches" type="CacheComplexType" maxOccurs="unbounded"/>
 *         &lt;element name="ems" type="EMSComplexType" maxOccurs="unbounded"/>
 *         &lt;element name="db" type="DBComplexType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="locationDaemonHost" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="locationI" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocationComplexType", propOrder = {
    "caches",
    "ems",
    "db"
})
public class LocationComplexType {

    // propOrder makes caches, ems and db marshal in that order. These three elements are
    // namespace-qualified, but the attributes below carry no namespace. required = true only
    // describes the schema; unmarshalling does not reject a missing element unless a Schema is set
    // on the unmarshaller.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<CacheComplexType> caches;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<EMSComplexType> ems;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected DBComplexType db;
    // Attributes use wrapper types, so an attribute absent from the XML stays null rather than
    // taking a default.
    @XmlAttribute
    protected String locationDaemonHost;
    // locationI is a Byte, so it can only hold values from -128 to 127.
    @XmlAttribute
    protected Byte locationI;
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the caches property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the caches property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCaches().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CacheComplexType }
     *
     *
     */
    public List<CacheComplexType> getCaches() {
        // The list is created on first access, so this never returns null and callers can add
        // without a null check. An absent caches element and an empty list look the same here, and
        // an empty list marshals to no caches elements.
        if (caches == null) {
            caches = new ArrayList<CacheComplexType>();
        }
        return this.caches;
    }

    /**
     * Gets the value of the ems property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the ems property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEms().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link EMSComplexType }
     *
     *
     */
    public List<EMSComplexType> getEms() {
        // Same lazy creation as getCaches: never null, and the live list is returned.
        if (ems == null) {
            ems = new ArrayList<EMSComplexType>();
        }
        return this.ems;
    }

    /**
     * Gets the value of the db property.
     *
     * @return
     *     possible object is
     *     {@link DBComplexType }
     *
     */
    public DBComplexType getDb() {
        // Null when the db element was absent or was never set.
        return db;
    }

    /**
     * Sets the value of the db property.
     *
     * @param value
     *     allowed object is
     *     {@link DBComplexType }
     *
     */
    public void setDb(DBComplexType value) {
        this.db = value;
    }

    /**
     * Gets the value of the locationDaemonHost property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLocationDaemonHost() {
        return locationDaemonHost;
    }

    /**
     * Sets the value of the locationDaemonHost property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLocationDaemonHost(String value) {
        this.locationDaemonHost = value;
    }

    /**
     * Gets the value of the locationI property.
     *
     * @return
     *     possible object is
     *     {@link Byte }
     *
     */
    public Byte getLocationI() {
        return locationI;
    }

    /**
     * Sets the value of the locationI property.
     *
     * @param value
     *     allowed object is
     *     {@link Byte }
     *
     */
    public void setLocationI(Byte value) {
        this.locationI = value;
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

}
