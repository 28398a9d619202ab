package com.renvetro.dsp.common.config.global;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModelsComplexType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ModelsComplexType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="model" type="ModelComplexType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModelsComplexType", propOrder = {
    "model"
})
public class ModelsComplexType {

    // This is the only content, a list of model elements. The schema asks for at least one, but
    // nothing here enforces it.
    @XmlElement(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", required = true)
    protected List<ModelComplexType> model;

    /**
     * Gets the value of the model property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. 
     * Therefore any modification you make to the returned list will be present 
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> 
     * method for the model property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModel().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ModelComplexType }
     *
     *
     */
    public List<ModelComplexType> getModel() {
        // Created on first access, so this is never null. The live list is returned with no copy.
        if (model == null) {
            model = new ArrayList<ModelComplexType>();
        }
        return this.model;
    }

}
