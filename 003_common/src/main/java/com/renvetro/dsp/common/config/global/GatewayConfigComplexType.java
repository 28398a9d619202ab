package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for GatewayConfigComplexType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GatewayConfigComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="batchConflation" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="batchInterval" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="batchSize" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="enablePersistence" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="idRef" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="maxMemory" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="overflowDirectory" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="port" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GatewayConfigComplexType", namespace = "http://config.generator.dsp.renvetro.com/GenericType")
public class GatewayConfigComplexType {

    /**
     * Every attribute is optional and boxed, so an absent attribute leaves its field null rather
     * than false or 0. Callers must null-check before unboxing.
     */
    @XmlAttribute
    protected Boolean batchConflation;
    /**
     * batchInterval and batchSize are plain ints in the schema. Nothing here rejects zero or
     * negative values.
     */
    @XmlAttribute
    protected Integer batchInterval;
    @XmlAttribute
    protected Integer batchSize;
    @XmlAttribute
    protected Boolean enablePersistence;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String id;
    @XmlAttribute
    protected String idRef;
    /**
     * maxMemory is stored as given, and no unit is stated in this class.
     */
    @XmlAttribute
    protected Integer maxMemory;
    /**
     * overflowDirectory is plain text. This class does not check that the path exists.
     */
    @XmlAttribute
    protected String overflowDirectory;
    /**
     * port is an Integer with no range check, so values outside 0 to 65535 are stored as given.
     */
    @XmlAttribute
    protected Integer port;

    /**
     * Gets the value of the batchConflation property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isBatchConflation() {
        // Returns null, not false, when batchConflation was absent.
        return batchConflation;
    }

    /**
     * Sets the value of the batchConflation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setBatchConflation(Boolean value) {
        this.batchConflation = value;
    }

    /**
     * Gets the value of the batchInterval property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBatchInterval() {
        return batchInterval;
    }

    /**
     * Sets the value of the batchInterval property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBatchInterval(Integer value) {
        this.batchInterval = value;
    }

    /**
     * Gets the value of the batchSize property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBatchSize() {
        return batchSize;
    }

    /**
     * Sets the value of the batchSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBatchSize(Integer value) {
        this.batchSize = value;
    }

    /**
     * Gets the value of the enablePersistence property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnablePersistence() {
        return enablePersistence;
    }

    /**
     * Sets the value of the enablePersistence property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnablePersistence(Boolean value) {
        this.enablePersistence = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the idRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdRef() {
        return idRef;
    }

    /**
     * Sets the value of the idRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdRef(String value) {
        this.idRef = value;
    }

    /**
     * Gets the value of the maxMemory property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxMemory() {
        return maxMemory;
    }

    /**
     * Sets the value of the maxMemory property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxMemory(Integer value) {
        this.maxMemory = value;
    }

    /**
     * Gets the value of the overflowDirectory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOverflowDirectory() {
        return overflowDirectory;
    }

    /**
     * Sets the value of the overflowDirectory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOverflowDirectory(String value) {
        this.overflowDirectory = value;
    }

    /**
     * Gets the value of the port property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPort(Integer value) {
        this.port = value;
    }

}
