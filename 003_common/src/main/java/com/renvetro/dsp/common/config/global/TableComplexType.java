package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TableComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TableComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="indexs" type="DBIndexComplexType" maxOccurs="unbounded"/>
 *         &lt;element name="constrains" type="DBConstrainComplexType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="isMainTable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="srcURI" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableComplexType", propOrder = {
    "indexs",
    "constrains"
})
public class TableComplexType {

    // Element names come from the field names, so renaming indexs or constrains changes the XML
    // element names. propOrder puts indexs before constrains.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<DBIndexComplexType> indexs;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<DBConstrainComplexType> constrains;
    // isMainTable uses a wrapper type and stays null when absent.
    @XmlAttribute
    protected Boolean isMainTable;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String srcURI;

    /**
     * Gets the value of the indexs property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the indexs property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIndexs().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DBIndexComplexType }
     *
     *
     */
    public List<DBIndexComplexType> getIndexs() {
        // Created on first access, so this is never null. The live list is returned, and an empty
        // list marshals to no indexs elements.
        if (indexs == null) {
            indexs = new ArrayList<DBIndexComplexType>();
        }
        return this.indexs;
    }

    /**
     * Gets the value of the constrains property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the constrains property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConstrains().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DBConstrainComplexType }
     *
     *
     */
    public List<DBConstrainComplexType> getConstrains() {
        // Created on first access, so this is never null. The live list is returned.
        if (constrains == null) {
            constrains = new ArrayList<DBConstrainComplexType>();
        }
        return this.constrains;
    }

    /**
     * Gets the value of the isMainTable property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isIsMainTable() {
        // Returns Boolean and gives null when the attribute was absent. Unboxing it in a condition
        // then throws NullPointerException.
        return isMainTable;
    }

    /**
     * Sets the value of the isMainTable property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIsMainTable(Boolean value) {
        this.isMainTable = value;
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
     * Gets the value of the srcURI property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSrcURI() {
        return srcURI;
    }

    /**
     * Sets the value of the srcURI property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSrcURI(String value) {
        this.srcURI = value;
    }

}
