package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModelComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ModelComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="field" type="ModelFieldComplexType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="modelDefURI" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="modelID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="modelName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModelComplexType", propOrder = {
    "field"
})
public class ModelComplexType {

    // The schema asks for at least one field element, but nothing here rejects an empty list.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<ModelFieldComplexType> field;
    @XmlAttribute
    protected String modelDefURI;
    // modelID is a String here, while RegionComplexType holds modelID as a Short. Matching the two
    // needs a conversion, for example the text "7" against (short) 7.
    @XmlAttribute
    protected String modelID;
    @XmlAttribute
    protected String modelName;

    /**
     * Gets the value of the field property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the field property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getField().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ModelFieldComplexType }
     *
     *
     */
    public List<ModelFieldComplexType> getField() {
        // Lazily created, so this is never null. The live list is returned, so adding to it
        // changes what is marshalled.
        if (field == null) {
            field = new ArrayList<ModelFieldComplexType>();
        }
        return this.field;
    }

    /**
     * Gets the value of the modelDefURI property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModelDefURI() {
        return modelDefURI;
    }

    /**
     * Sets the value of the modelDefURI property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModelDefURI(String value) {
        this.modelDefURI = value;
    }

    /**
     * Gets the value of the modelID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModelID() {
        return modelID;
    }

    /**
     * Sets the value of the modelID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModelID(String value) {
        this.modelID = value;
    }

    /**
     * Gets the value of the modelName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Sets the value of the modelName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModelName(String value) {
        this.modelName = value;
    }

}
