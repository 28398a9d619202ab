package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RegionComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="RegionComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="hubRefs" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *         &lt;element name="table" type="TableComplexType"/>
 *         &lt;element name="emsSub" type="RegionEMSRelationComplexType" maxOccurs="unbounded"/>
 *         &lt;element name="evictionPolicy" type="EvictionPolicyComplexType"/>
 *         &lt;element name="emsPub" type="RegionEMSRelationComplexType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="allowClientDeletion" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="bizDayRule" type="BizDayRuleSimpleType" />
 *       &lt;attribute name="cachePolicy" type="CachePolicySimpleType" />
 *       &lt;attribute name="daoClazName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dataCategory" type="DataCategorySimpleType" />
 *       &lt;attribute name="dataPolicy" type="DataPolicySimpleType" />
 *       &lt;attribute name="enableDB" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="expirationDyas" type="{http://www.w3.org/2001/XMLSchema}short" />
 *       &lt;attribute name="externalPath" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="failoverLocations" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="keyType" type="KeyTypeSimpleType" />
 *       &lt;attribute name="modelID" type="{http://www.w3.org/2001/XMLSchema}short" />
 *       &lt;attribute name="path" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="regionI" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegionComplexType", propOrder = {
    "hubRefs",
    "table",
    "emsSub",
    "evictionPolicy",
    "emsPub"
})
public class RegionComplexType {

    // propOrder marshals the elements in this order: hubRefs, table, emsSub, evictionPolicy,
    // emsPub. hubRefs are plain strings, and nothing here checks that they name an existing hub.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<String> hubRefs;
    // table and evictionPolicy are single elements and stay null when absent.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected TableComplexType table;
    // emsSub and emsPub share one type and differ only by element name. An entry added to the
    // wrong list is written under the other element.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<RegionEMSRelationComplexType> emsSub;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected EvictionPolicyComplexType evictionPolicy;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<RegionEMSRelationComplexType> emsPub;
    // The attributes use wrapper types, so absent ones are null. isAllowClientDeletion and
    // isEnableDB return Boolean, not boolean, so unboxing them when absent throws
    // NullPointerException.
    @XmlAttribute
    protected Boolean allowClientDeletion;
    // The enum-typed attributes can only hold the constants of their enums.
    @XmlAttribute
    protected BizDayRuleSimpleType bizDayRule;
    @XmlAttribute
    protected CachePolicySimpleType cachePolicy;
    // No name is given, so the XML attribute name is the field name. Renaming daoClazName or
    // expirationDyas changes the attribute that is read and written.
    @XmlAttribute
    protected String daoClazName;
    @XmlAttribute
    protected DataCategorySimpleType dataCategory;
    @XmlAttribute
    protected DataPolicySimpleType dataPolicy;
    @XmlAttribute
    protected Boolean enableDB;
    // expirationDyas is a Short, covering -32768 to 32767. Zero and negative values are not
    // rejected here.
    @XmlAttribute
    protected Short expirationDyas;
    @XmlAttribute
    protected String externalPath;
    // failoverLocations is a single string. Any list format inside it is not parsed by this class.
    @XmlAttribute
    protected String failoverLocations;
    @XmlAttribute
    protected KeyTypeSimpleType keyType;
    // modelID is a Short here but a String in ModelComplexType. Comparing them needs a conversion,
    // for example (short) 12 against "12".
    @XmlAttribute
    protected Short modelID;
    @XmlAttribute
    protected String path;
    // regionI is a Byte, limited to -128 through 127.
    @XmlAttribute
    protected Byte regionI;
    // version is free text, and no ordering or comparison is applied here.
    @XmlAttribute
    protected String version;

    /**
     * Gets the value of the hubRefs property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the hubRefs property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHubRefs().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     *
     *
     */
    public List<String> getHubRefs() {
        // Created on first access, so this is never null. An empty list marshals to no hubRefs
        // elements.
        if (hubRefs == null) {
            hubRefs = new ArrayList<String>();
        }
        return this.hubRefs;
    }

    /**
     * Gets the value of the table property.
     *
     * @return
     *     possible object is
     *     {@link TableComplexType }
     *
     */
    public TableComplexType getTable() {
        // Null when the table element was absent.
        return table;
    }

    /**
     * Sets the value of the table property.
     *
     * @param value
     *     allowed object is
     *     {@link TableComplexType }
     *
     */
    public void setTable(TableComplexType value) {
        this.table = value;
    }

    /**
     * Gets the value of the emsSub property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the emsSub property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEmsSub().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RegionEMSRelationComplexType }
     *
     *
     */
    public List<RegionEMSRelationComplexType> getEmsSub() {
        // Lazily created and never null. The live list is returned.
        if (emsSub == null) {
            emsSub = new ArrayList<RegionEMSRelationComplexType>();
        }
        return this.emsSub;
    }

    /**
     * Gets the value of the evictionPolicy property.
     *
     * @return
     *     possible object is
     *     {@link EvictionPolicyComplexType }
     *
     */
    public EvictionPolicyComplexType getEvictionPolicy() {
        // Null when the evictionPolicy element was absent.
        return evictionPolicy;
    }

    /**
     * Sets the value of the evictionPolicy property.
     *
     * @param value
     *     allowed object is
     *     {@link EvictionPolicyComplexType }
     *
     */
    public void setEvictionPolicy(EvictionPolicyComplexType value) {
        this.evictionPolicy = value;
    }

    /**
     * Gets the value of the emsPub property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the emsPub property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEmsPub().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RegionEMSRelationComplexType }
     *
     *
     */
    public List<RegionEMSRelationComplexType> getEmsPub() {
        // Lazily created and never null. The live list is returned.
        if (emsPub == null) {
            emsPub = new ArrayList<RegionEMSRelationComplexType>();
        }
        return this.emsPub;
    }

    /**
     * Gets the value of the allowClientDeletion property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isAllowClientDeletion() {
        // May return null. Writing if (isAllowClientDeletion()) throws NullPointerException when
        // the attribute was absent.
        return allowClientDeletion;
    }

    /**
     * Sets the value of the allowClientDeletion property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setAllowClientDeletion(Boolean value) {
        this.allowClientDeletion = value;
    }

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
     * Gets the value of the cachePolicy property.
     *
     * @return
     *     possible object is
     *     {@link CachePolicySimpleType }
     *
     */
    public CachePolicySimpleType getCachePolicy() {
        return cachePolicy;
    }

    /**
     * Sets the value of the cachePolicy property.
     *
     * @param value
     *     allowed object is
     *     {@link CachePolicySimpleType }
     *
     */
    public void setCachePolicy(CachePolicySimpleType value) {
        this.cachePolicy = value;
    }

    /**
     * Gets the value of the daoClazName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDaoClazName() {
        return daoClazName;
    }

    /**
     * Sets the value of the daoClazName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDaoClazName(String value) {
        this.daoClazName = value;
    }

    /**
     * Gets the value of the dataCategory property.
     *
     * @return
     *     possible object is
     *     {@link DataCategorySimpleType }
     *
     */
    public DataCategorySimpleType getDataCategory() {
        return dataCategory;
    }

    /**
     * Sets the value of the dataCategory property.
     *
     * @param value
     *     allowed object is
     *     {@link DataCategorySimpleType }
     *
     */
    public void setDataCategory(DataCategorySimpleType value) {
        this.dataCategory = value;
    }

    /**
     * Gets the value of the dataPolicy property.
     *
     * @return
     *     possible object is
     *     {@link DataPolicySimpleType }
     *
     */
    public DataPolicySimpleType getDataPolicy() {
        return dataPolicy;
    }

    /**
     * Sets the value of the dataPolicy property.
     *
     * @param value
     *     allowed object is
     *     {@link DataPolicySimpleType }
     *
     */
    public void setDataPolicy(DataPolicySimpleType value) {
        this.dataPolicy = value;
    }

    /**
     * Gets the value of the enableDB property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isEnableDB() {
        // May return null. Unboxing it when enableDB was absent throws NullPointerException.
        return enableDB;
    }

    /**
     * Sets the value of the enableDB property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setEnableDB(Boolean value) {
        this.enableDB = value;
    }

    /**
     * Gets the value of the expirationDyas property.
     *
     * @return
     *     possible object is
     *     {@link Short }
     *
     */
    public Short getExpirationDyas() {
        // Null when the attribute was absent. No unit conversion happens here.
        return expirationDyas;
    }

    /**
     * Sets the value of the expirationDyas property.
     *
     * @param value
     *     allowed object is
     *     {@link Short }
     *
     */
    public void setExpirationDyas(Short value) {
        this.expirationDyas = value;
    }

    /**
     * Gets the value of the externalPath property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExternalPath() {
        return externalPath;
    }

    /**
     * Sets the value of the externalPath property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExternalPath(String value) {
        this.externalPath = value;
    }

    /**
     * Gets the value of the failoverLocations property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFailoverLocations() {
        return failoverLocations;
    }

    /**
     * Sets the value of the failoverLocations property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFailoverLocations(String value) {
        this.failoverLocations = value;
    }

    /**
     * Gets the value of the keyType property.
     *
     * @return
     *     possible object is
     *     {@link KeyTypeSimpleType }
     *
     */
    public KeyTypeSimpleType getKeyType() {
        return keyType;
    }

    /**
     * Sets the value of the keyType property.
     *
     * @param value
     *     allowed object is
     *     {@link KeyTypeSimpleType }
     *
     */
    public void setKeyType(KeyTypeSimpleType value) {
        this.keyType = value;
    }

    /**
     * Gets the value of the modelID property.
     *
     * @return
     *     possible object is
     *     {@link Short }
     *
     */
    public Short getModelID() {
        // Null when absent. The value is a Short, not the String form used by ModelComplexType.
        return modelID;
    }

    /**
     * Sets the value of the modelID property.
     *
     * @param value
     *     allowed object is
     *     {@link Short }
     *
     */
    public void setModelID(Short value) {
        this.modelID = value;
    }

    /**
     * Gets the value of the path property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the regionI property.
     *
     * @return
     *     possible object is
     *     {@link Byte }
     *
     */
    public Byte getRegionI() {
        return regionI;
    }

    /**
     * Sets the value of the regionI property.
     *
     * @param value
     *     allowed object is
     *     {@link Byte }
     *
     */
    public void setRegionI(Byte value) {
        this.regionI = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
