package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ParamsComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ParamsComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="param" type="ParamComplexType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParamsComplexType", namespace = "http://config.generator.dsp.renvetro.com/GenericType", propOrder = {
    "param"
})
public class ParamsComplexType {

    // Both this type and its param elements use a namespace different from the sibling classes.
    // param elements in any other namespace will not bind to this list.
    @XmlElement(namespace = "http://config.generator.dsp.renvetro.com/GenericType", required = true)
    protected List<ParamComplexType> param;

    /**
     * Gets the value of the param property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the param property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParam().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ParamComplexType }
     *
     *
     */
    public List<ParamComplexType> getParam() {
        // Created on first access, so this is never null. The live list is returned, so additions
        // are marshalled.
        if (param == null) {
            param = new ArrayList<ParamComplexType>();
        }
        return this.param;
    }

}
