package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EMSDestinationComplexType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EMSDestinationComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="messengers" type="EMSMessengerComplexType" maxOccurs="unbounded"/>
 *         &lt;element name="prop" type="PropertiesComplexType" maxOccurs="unbounded"/>
 *         &lt;element name="bridgeEMS" type="EMSGBLBridgeComplexType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EMSDestinationComplexType", propOrder = {
    "messengers",
    "prop",
    "bridgeEMS"
})
public class EMSDestinationComplexType {

    // The three lists are elements in the DSPGlobalInfo namespace, while name is an unqualified
    // attribute. Changing this namespace stops existing documents from binding to these fields. In
    // XML the elements appear in propOrder order: messengers, then prop, then bridgeEMS.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<EMSMessengerComplexType> messengers;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<PropertiesComplexType> prop;
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<EMSGBLBridgeComplexType> bridgeEMS;
    // name is optional and stays null when the attribute is absent.
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the messengers property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the messengers property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMessengers().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EMSMessengerComplexType }
     * 
     * 
     */
    public List<EMSMessengerComplexType> getMessengers() {
        // The list is created on first access, so this getter never returns null. The field itself
        // is null until then, or until unmarshalling fills it. There is no setter, so callers add
        // to or clear the returned list in place.
        if (messengers == null) {
            messengers = new ArrayList<EMSMessengerComplexType>();
        }
        return this.messengers;
    }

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
        // Created lazily like getMessengers. An empty list marshals to no prop elements at all,
        // even though the schema declares the element required.
        if (prop == null) {
            prop = new ArrayList<PropertiesComplexType>();
        }
        return this.prop;
    }

    /**
     * Gets the value of the bridgeEMS property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bridgeEMS property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBridgeEMS().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EMSGBLBridgeComplexType }
     * 
     * 
     */
    public List<EMSGBLBridgeComplexType> getBridgeEMS() {
        // Created lazily like the other lists. The list is live and shared, so entries one caller
        // adds are seen by every holder of this object.
        if (bridgeEMS == null) {
            bridgeEMS = new ArrayList<EMSGBLBridgeComplexType>();
        }
        return this.bridgeEMS;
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
