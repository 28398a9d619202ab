package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModelFieldComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ModelFieldComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="dataType" type="DataTypeSimpleType" />
 *       &lt;attribute name="isIndex" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="iskey" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="length" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="order" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *       &lt;attribute name="retired" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="truncate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModelFieldComplexType")
public class ModelFieldComplexType {

    /**
     * Every attribute uses a wrapper type, so null means the attribute was absent.
     */
    @XmlAttribute
    protected DataTypeSimpleType dataType;
    @XmlAttribute
    protected Boolean isIndex;
    @XmlAttribute
    protected Boolean iskey;
    /**
     * length is kept as text, and nothing here checks that it is numeric.
     */
    @XmlAttribute
    protected String length;
    @XmlAttribute
    protected String name;
    /**
     * order is a Byte, so positions must lie between -128 and 127.
     */
    @XmlAttribute
    protected Byte order;
    @XmlAttribute
    protected Boolean retired;
    @XmlAttribute
    protected Boolean truncate;

    /**
     * Gets the value of the dataType property.
     *
     * @return
     *     possible object is
     *     {@link DataTypeSimpleType }
     *
     */
    public DataTypeSimpleType getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     *
     * @param value
     *     allowed object is
     *     {@link DataTypeSimpleType }
     *
     */
    public void setDataType(DataTypeSimpleType value) {
        this.dataType = value;
    }

    /**
     * Gets the value of the isIndex property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean isIsIndex() {
        // An absent isIndex reads as false. Setting null or false gives the same result through
        // this getter, so the two cannot be told apart here.
        if (isIndex == null) {
            return false;
        } else {
            return isIndex;
        }
    }

    /**
     * Sets the value of the isIndex property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIsIndex(Boolean value) {
        this.isIndex = value;
    }

    /**
     * Gets the value of the iskey property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean isIskey() {
        // An absent iskey reads as false, as with isIsIndex.
        if (iskey == null) {
            return false;
        } else {
            return iskey;
        }
    }

    /**
     * Sets the value of the iskey property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIskey(Boolean value) {
        this.iskey = value;
    }

    /**
     * Gets the value of the length property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLength(String value) {
        this.length = value;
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
     * Gets the value of the order property.
     *
     * @return
     *     possible object is
     *     {@link Byte }
     *
     */
    public Byte getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     *
     * @param value
     *     allowed object is
     *     {@link Byte }
     *
     */
    public void setOrder(Byte value) {
        this.order = value;
    }

    /**
     * Gets the value of the retired property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isRetired() {
        // Unlike the other flags, this returns Boolean and gives null when retired was absent.
        // Using it directly in a condition then throws NullPointerException.
        return retired;
    }

    /**
     * Sets the value of the retired property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setRetired(Boolean value) {
        this.retired = value;
    }

    /**
     * Gets the value of the truncate property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean isTruncate() {
        // An absent truncate reads as false.
        if (truncate == null) {
            return false;
        } else {
            return truncate;
        }
    }

    /**
     * Sets the value of the truncate property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setTruncate(Boolean value) {
        this.truncate = value;
    }

}
