package com.renvetro.dsp.common.config.global;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the  package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups.  Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _DspInfoConfig_QNAME = new QName("http://www.dsp.renvetro.com/DSPGlobalInfo", "dspInfoConfig");

    /**
     * Create a new  ObjectFactory instance.
     * This is the default constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new instance of {@link DSPGlobalComplexType }
     *
     * @return the new instance.
     */
    public DSPGlobalComplexType createDSPGlobalComplexType() {
        // Each create method only calls the no-arg constructor. Lists stay empty and attributes
        // stay null until the caller fills them.
        return new DSPGlobalComplexType();
    }

    /**
     * Create a new instance of {@link ParamComplexType }
     *
     * @return the new instance.
     */
    public ParamComplexType createParamComplexType() {
        return new ParamComplexType();
    }

    /**
     * Create a new instance of {@link ParamsComplexType }
     *
     * @return the new instance.
     */
    public ParamsComplexType createParamsComplexType() {
        // ParamsComplexType's XML type is declared in a different namespace from the other types,
        // yet it is registered in this factory.
        return new ParamsComplexType();
    }

    /**
     * Create a new instance of {@link TableComplexType }
     *
     * @return the new instance.
     */
    public TableComplexType createTableComplexType() {
        return new TableComplexType();
    }

    /**
     * Create a new instance of {@link ModelsComplexType }
     *
     * @return the new instance.
     */
    public ModelsComplexType createModelsComplexType() {
        return new ModelsComplexType();
    }

    /**
     * Create a new instance of {@link GatewayConfigComplexType }
     *
     * @return the new instance.
     */
    public GatewayConfigComplexType createGatewayConfigComplexType() {
        return new GatewayConfigComplexType();
    }

    /**
     * Create a new instance of {@link RegionEMSRelationComplexType }
     *
     * @return the new instance.
     */
    public RegionEMSRelationComplexType createRegionEMSRelationComplexType() {
        return new RegionEMSRelationComplexType();
    }

    /**
     * Create a new instance of {@link EvictionPolicyComplexType }
     *
     * @return the new instance.
     */
    public EvictionPolicyComplexType createEvictionPolicyComplexType() {
        return new EvictionPolicyComplexType();
    }

    /**
     * Create a new instance of {@link ModelComplexType }
     *
     * @return the new instance.
     */
    public ModelComplexType createModelComplexType() {
        return new ModelComplexType();
    }

    /**
     * Create a new instance of {@link CacheComplexType }
     *
     * @return the new instance.
     */
    public CacheComplexType createCacheComplexType() {
        return new CacheComplexType();
    }

    /**
     * Create a new instance of {@link LocationComplexType }
     *
     * @return the new instance.
     */
    public LocationComplexType createLocationComplexType() {
        // A new LocationComplexType has no db set; getDb returns null until setDb is called.
        return new LocationComplexType();
    }

    /**
     * Create a new instance of {@link DBComplexType }
     *
     * @return the new instance.
     */
    public DBComplexType createDBComplexType() {
        return new DBComplexType();
    }

    /**
     * Create a new instance of {@link RegionComplexType }
     *
     * @return the new instance.
     */
    public RegionComplexType createRegionComplexType() {
        return new RegionComplexType();
    }

    /**
     * Create a new instance of {@link EMSFactoryComplexType }
     *
     * @return the new instance.
     */
    public EMSFactoryComplexType createEMSFactoryComplexType() {
        return new EMSFactoryComplexType();
    }

    /**
     * Create a new instance of {@link HubComplexType }
     *
     * @return the new instance.
     */
    public HubComplexType createHubComplexType() {
        return new HubComplexType();
    }

    /**
     * Create a new instance of {@link EMSDestinationComplexType }
     *
     * @return the new instance.
     */
    public EMSDestinationComplexType createEMSDestinationComplexType() {
        return new EMSDestinationComplexType();
    }

    /**
     * Create a new instance of {@link ModelFieldComplexType }
     *
     * @return the new instance.
     */
    public ModelFieldComplexType createModelFieldComplexType() {
        return new ModelFieldComplexType();
    }

    /**
     * Create a new instance of {@link PropertiesComplexType }
     *
     * @return the new instance.
     */
    public PropertiesComplexType createPropertiesComplexType() {
        return new PropertiesComplexType();
    }

    /**
     * Create a new instance of {@link EMSConfigComplexType }
     *
     * @return the new instance.
     */
    public EMSConfigComplexType createEMSConfigComplexType() {
        return new EMSConfigComplexType();
    }

    /**
     * Create a new instance of {@link EMSRouterComplexType }
     *
     * @return the new instance.
     */
    public EMSRouterComplexType createEMSRouterComplexType() {
        return new EMSRouterComplexType();
    }

    /**
     * Create a new instance of {@link DBIndexComplexType }
     *
     * @return the new instance.
     */
    public DBIndexComplexType createDBIndexComplexType() {
        return new DBIndexComplexType();
    }

    /**
     * Create a new instance of {@link EMSMessengerComplexType }
     *
     * @return the new instance.
     */
    public EMSMessengerComplexType createEMSMessengerComplexType() {
        return new EMSMessengerComplexType();
    }

    /**
     * Create a new instance of {@link EMSComplexType }
     *
     * @return the new instance.
     */
    public EMSComplexType createEMSComplexType() {
        return new EMSComplexType();
    }

    /**
     * Create a new instance of {@link EMSGBLBridgeComplexType }
     *
     * @return the new instance.
     */
    public EMSGBLBridgeComplexType createEMSGBLBridgeComplexType() {
        return new EMSGBLBridgeComplexType();
    }

    /**
     * Create a new instance of {@link DBConstrainComplexType }
     *
     * @return the new instance.
     */
    public DBConstrainComplexType createDBConstrainComplexType() {
        return new DBConstrainComplexType();
    }

    /**
     * Create a new instance of {@link EMSMsgHubComplexType }
     *
     * @return the new instance.
     */
    public EMSMsgHubComplexType createEMSMsgHubComplexType() {
        return new EMSMsgHubComplexType();
    }

    /**
     * Create a new instance of {@link CacheInstanceComplexType }
     *
     * @return the new instance.
     */
    public CacheInstanceComplexType createCacheInstanceComplexType() {
        return new CacheInstanceComplexType();
    }

    /**
     * Create a new instance of {@link CacheIndexComplexType }
     *
     * @return the new instance.
     */
    public CacheIndexComplexType createCacheIndexComplexType() {
        return new CacheIndexComplexType();
    }

    /**
     * Create wrapper instance for type {@link JAXBElement }{@code <}{@link DSPGlobalComplexType }{@code >}
     *
     * @return the wrapper object.
     */
    @XmlElementDecl(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo", name = "dspInfoConfig")
    public JAXBElement<DSPGlobalComplexType> createDspInfoConfig(DSPGlobalComplexType value) {
        // Wraps the value as the dspInfoConfig root element so it can be marshalled as a document
        // root. The null scope marks a global declaration. Unmarshalling such a document yields a
        // JAXBElement, and getValue() returns the DSPGlobalComplexType.
        return new JAXBElement<DSPGlobalComplexType>(_DspInfoConfig_QNAME, DSPGlobalComplexType.class, null, value);
    }

}
