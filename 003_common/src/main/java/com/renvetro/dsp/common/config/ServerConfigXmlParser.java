/*
 * Turns an XML server configuration stream into a ServerConfig object graph. parse builds a DOM
 * document and hands its root to ServerConfigHandler, which reads the first <server> element and
 * its <globalEnv>, then passes the <db>, <instance> and <region> subtrees to nested handlers;
 * RegionConfigHandler in turn passes its eviction policy, <distribute> and <emsSub> children on.
 * Each handler maps one element to one value through the inherited attribute helpers and keeps no
 * state of its own. Order matters in one place: the global jmxPort must be read before instance
 * JMX URLs are built from it.
 */
package com.renvetro.dsp.common.config;

import com.renvetro.dsp.common.config.RegionConfig.BusinessDayRule;
import com.renvetro.dsp.common.config.RegionConfig.CachePolicy;
import com.renvetro.dsp.common.config.RegionConfig.DataCategory;
import com.renvetro.dsp.common.config.RegionConfig.DataPolicy;
import com.renvetro.dsp.common.config.RegionConfig.DataType;
import com.renvetro.dsp.common.config.RegionConfig.DistributeConfig;
import com.renvetro.dsp.common.config.RegionConfig.DistributeType;
import com.renvetro.dsp.common.config.RegionConfig.EMSSubConfig;
import com.renvetro.dsp.common.config.RegionConfig.EvictField;
import com.renvetro.dsp.common.config.RegionConfig.EvictionPolicy;
import com.renvetro.dsp.common.config.RegionConfig.EvictionRule;
import com.renvetro.dsp.common.config.RegionConfig.KeyType;
import com.renvetro.dsp.common.config.RegionConfig.Version;
import com.renvetro.dsp.common.config.ServerConfig.InstanceConfig;
import com.renvetro.dsp.common.util.xml.XMLParseException;
import com.renvetro.dsp.common.util.xml.XMLParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerConfigXmlParser extends XMLParser {
    /**
     * The private constructor keeps the class from being instantiated, so parse is the only public
     * entry point.
     */
    private ServerConfigXmlParser(){}
    
    /**
     * Builds the top-level ServerConfig and gives a null result when handed a null element.
     */
    static class ServerConfigHandler implements ElementHandler<ServerConfig>{

        @Override
        public ServerConfig handle(Element element) throws XMLParseException {
            if(element == null){
                return null;
            }
            ServerConfig ret = new ServerConfig();
            
            // getElementsByTagName searches all descendants, not just direct children, and only
            // the first <server> in document order is used.
            NodeList nodeList = element.getElementsByTagName("server");
            Element e = (Element)nodeList.item(0);
            ret.setServerI(getByteAttribute(e, "serverI"));
            ret.setName(getAttribute(e, "name"));
            
            // Initializer class names keep the order in which handleNodeList returns them.
            List<String> list = handleNodeList(e,e.getElementsByTagName("initializer"),new InitializerHandler());
            ret.setInitializers(list.toArray(new String[0]));
            
            // Only the first <globalEnv> under the server is read; its env value must spell a
            // ServerConfig.Env constant exactly, since valueOf is case-sensitive.
            nodeList = e.getElementsByTagName("globalEnv");
            Element gblEnvE = (Element)nodeList.item(0);
            ret.setJmxPort(getIntAttribute(gblEnvE, "jmxPort"));
            ret.setEnv(ServerConfig.Env.valueOf(getAttribute(gblEnvE, "env")));
            ret.setLocationI(getByteAttribute(gblEnvE, "locationI"));
            ret.setLocationName(getAttribute(gblEnvE, "location"));
            
            Map<String,String> map = handleElement(getElementByTagName(e,"db"),new DBConfigHandler());
            // DBConfigHandler returns null when handed no element, and that result rejects the
            // whole file.
            if(map == null){
                throw new XMLParseException("Invalid AppConfig.xml file: <db> tag is missing.");
            }
            ret.setDbServiceConfig(map);
            
            List<InstanceConfig> instances = handleNodeList(e,e.getElementsByTagName("instance"),new InstanceConfigHandler());
            // At least one <instance> is required.
            if(instances.size() <= 0){
                throw new XMLParseException("Invalid AppConfig.xml file: <instance> tag is missing.");
            }
            
            for(InstanceConfig inst:instances){
                inst.setJmxURL(String.format("service:jmx:rmi:///jndi/rmi://%s:%s/%s", inst.getHost(),ret.getJmxPort(),inst.getName()));
            }
            
            ret.setInstances(instances.toArray(new InstanceConfig[0]));
            
            List<RegionConfig> regions = handleNodeList(e,e.getElementsByTagName("region"),new RegionConfigHandler());
            // Each region gets a back-reference to the enclosing ServerConfig before it is
            // registered there.
            for(RegionConfig rg:regions){
                rg.setServerConfig(ret);
                ret.addRegion(rg);
            }
            
            return ret;
        }
        
    }
    
    /**
     * Reads the properties of the <dbService> element inside <db>. Because PropertiesHandler
     * returns an empty map rather than null for a null element, a <db> without <dbService> passes
     * the missing-tag check in ServerConfigHandler.
     */
    static class DBConfigHandler implements ElementHandler<Map<String,String>>{

        @Override
        public Map<String, String> handle(Element element)
                throws XMLParseException {
            if(element == null){
                return null;
            }
            
            return handleElement(getElementByTagName(element,"dbService"),new PropertiesHandler());
        }
        
    }
    
    /**
     * Yields the required className attribute of an <initializer>; a null or empty value fails the
     * parse.
     */
    static class InitializerHandler implements ElementHandler<String>{
        
        @Override
        public String handle(Element element) throws XMLParseException {
            if(element == null){
                return null;
            }
            String name = getAttribute(element,"className");
            if(name == null || name.length() == 0){
                throw new XMLParseException("className attribute is missing for initializer.");
            }
            return name;
        }
        
    }
    
    /**
     * Collects name/value pairs from <property> elements into a map. It returns an empty map,
     * never null, for a null element.
     */
    static class PropertiesHandler implements ElementHandler<Map<String,String>>{

        @Override
        public Map<String, String> handle(Element element)
                throws XMLParseException {
            Map<String,String> res = new HashMap<String, String>();
            if(element == null){
                return res;
            }
            NodeList list = element.getElementsByTagName("property");
            if(list != null){
                Element e;
                String key;
                String value;
                for(int i = 0; i < list.getLength(); i ++){
                    Node node = list.item(i);
                    // getElementsByTagName also returns nested descendants, so this parent check
                    // keeps only properties that sit directly under the given element; a
                    // <property> inside a child element is skipped.
                    if(node.getParentNode() == element){
                        e = (Element)node;
                        key = ServerConfigXmlParser.getAttribute(e, "name");
                        value = ServerConfigXmlParser.getAttribute(e, "value");
                        // A repeated property name replaces the earlier value, because HashMap.put
                        // overwrites.
                        res.put(key, value);
                    }
                }
            }
            return res;
        }
        
    }
    
    /**
     * Copies the attributes of one <instance> element; the JMX URL is filled in later by
     * ServerConfigHandler.
     */
    static class InstanceConfigHandler implements ElementHandler<InstanceConfig>{

        @Override
        public InstanceConfig handle(Element element)
                throws XMLParseException {
            if(element == null){
                return null;
            }
            
            InstanceConfig ret = new InstanceConfig();
            
            ret.setBridgePort(getIntAttribute(element, "bridgePort"));
            ret.setCtrCmdRegion(getAttribute(element,"ctrlCmdRegion"));
            ret.setHost(getAttribute(element,"host"));
            ret.setInstanceNum(getByteAttribute(element,"instanceNum"));
            ret.setLocatorPort(getIntAttribute(element,"locatorPort"));
            ret.setName(getAttribute(element,"name"));
            ret.setProxyCmdRegion(getAttribute(element, "proxyCmdRegion"));
            return ret;
        }
        
    }
    
    /**
     * Builds one RegionConfig from a <region> element. Enum attributes are upper-cased before
     * valueOf, so the match ignores case. An unmatched or absent value throws a runtime exception
     * rather than an XMLParseException; parse wraps it if it gets that far.
     */
    static class RegionConfigHandler implements ElementHandler<RegionConfig>{
        @Override
        public RegionConfig handle(Element element) throws XMLParseException {
            if(element == null){
                return null;
            }
            RegionConfig ret = new RegionConfig();
            ret.setEnableDB(getBooleanAttribute(element, "enableDB"));
            ret.setBizRegion(getBooleanAttribute(element,"isBizRegion"));
            ret.setFullPath(getAttribute(element, "path"));
            // Hyphens become underscores before matching, so "a-b" is looked up as constant A_B.
            ret.setDataPolicy(DataPolicy.valueOf(getAttribute(element, "dataPolicy").replace("-", "_").toUpperCase()));
            ret.setRegionI(getByteAttribute(element, "regionI"));
            ret.setTableName(getAttribute(element, "tableName"));
            ret.setDaoClazName(getAttribute(element, "daoClazName"));
            ret.setAllowClientDeletion(getBooleanAttribute(element, "allowClientDeletion"));
            ret.setVersion(Version.valueOf(getAttribute(element, "version").toUpperCase()));
            ret.setCachePolicy(CachePolicy.valueOf(getAttribute(element, "cachePolicy").toUpperCase()));
            ret.setVirtualRegion(getAttribute(element,"virtualRegion"));
            ret.setDataCategory(DataCategory.valueOf(getAttribute(element, "dataCategory").toUpperCase()));
            ret.setEvictField(EvictField.valueOf(getAttribute(element, "evictField").toUpperCase()));
            ret.setKeyType(KeyType.valueOf(getAttribute(element, "keyType").toUpperCase()));
            ret.setForceCacheSearch(getBooleanAttribute(element, "forceCacheSearch"));
            ret.setDisableCache(getBooleanAttribute(element, "disableCache"));
            // The dataType is matched case-insensitively against three spellings, and any other
            // value, including null, is rejected.
            String dataType = getAttribute(element,"dataType");
            if("generic-dataOnly".equalsIgnoreCase(dataType)) {
                ret.setDataType(DataType.GENERIC_DATA_ONLY);
            } else if("generic-meta".equalsIgnoreCase(dataType)) {
                ret.setDataType(DataType.GENERIC_META);
            } else if ("strong".equalsIgnoreCase(dataType)){
                ret.setDataType(DataType.STRONG);
            } else{
                throw new XMLParseException("Unsupported data type:" + dataType);
            }
            // Only the two generic data types carry a modelID; for STRONG regions it is never
            // read.
            if (!DataType.STRONG.equals(ret.getDataType())){
                ret.setModelID(getShortAttribute(element, "modelID"));
            }
            ret.setEvictionPolicy(handleElement(getElementByTagName(element,"evictionPolicy"),new EvictionPolicyHandler()));
            
            // A region without an <evictionPolicy> child is rejected.
            if(ret.getEvictionPolicy() == null){
                throw new XMLParseException("<region> node should has one <evictionPolicy> child node.");
            }

            List<DistributeConfig> ds = handleNodeList(element, element.getElementsByTagName("distribute"),new DistributeConfigHandler());
            ret.setDistirbutes(ds.toArray(new DistributeConfig[0]));
            
            List<EMSSubConfig> es = handleNodeList(element, element.getElementsByTagName("emsSub"), new EMSSubHandler());
            ret.setEmsSubConfig(es.toArray(new EMSSubConfig[0]));
            
            return ret;
        }
    }
    
    /**
     * Builds an EvictionPolicy. Optional attributes fall back to defaults, while bizDayRule and
     * evictionRule must name enum constants.
     */
    static class EvictionPolicyHandler implements ElementHandler<EvictionPolicy>{
        @Override
        public EvictionPolicy handle(Element element) throws XMLParseException {
            if(element == null){
                return null;
            }
            EvictionPolicy ret = new EvictionPolicy();
            ret.setBizDayRule(BusinessDayRule.valueOf(getAttribute(element, "bizDayRule").toUpperCase()));
            // An absent or empty unified attribute defaults to 1, and "3" gives 3; text that is
            // not a number throws NumberFormatException.
            ret.setUnified(
                    (getAttribute(element, "unified")!=null) && !"".equals(getAttribute(element, "unified")) ? 
                        Integer.parseInt(getAttribute(element, "unified")) : 1
            );
            // An empty isNewEvictRule means false; otherwise Boolean.parseBoolean is used, so any
            // text other than "true", in any case, also gives false.
            ret.setNewEvictionRule(
                    getAttribute(element, "isNewEvictRule").equals("") ? false : Boolean.parseBoolean(getAttribute(element, "isNewEvictRule"))
            );
            ret.setEvictionRule(EvictionRule.valueOf(getAttribute(element, "evictionRule").toUpperCase()));
            // An empty dbEvictionExpireDays is turned into "-1" before parsing, so -1 stands for
            // no value.
            ret.setDBEvcitExpireDays(
                    Integer.parseInt(
                            getAttribute(element, "dbEvictionExpireDays").equals("") ? "-1" : getAttribute(element, "dbEvictionExpireDays")
                    )
            );
            
            // expirationDays is read only for CLEARBEFORE and TIMESERIES rules and must not be
            // negative; for other rules it is left unset.
            if(EvictionRule.CLEARBEFORE.equals(ret.getEvictionRule()) || EvictionRule.TIMESERIES.equals(ret.getEvictionRule())){
                short days = getShortAttribute(element, "expirationDays");
                if(days < 0){
                    throw new XMLParseException("Invalid expiration days for eviciton:" + days);
                }
                ret.setExpirationDays(days);
            }
            ret.setEvictDB(getBooleanAttribute(element, "evictDB"));
            return ret;
        }
        
    }
    
    /**
     * Reads one <distribute> element; its type goes through the case-insensitive enum lookup used
     * elsewhere.
     */
    static class DistributeConfigHandler implements ElementHandler<DistributeConfig>{
        @Override
        public DistributeConfig handle(Element element) throws XMLParseException {
            if(element == null){
                return null;
            }
            DistributeConfig ret = new DistributeConfig();
            ret.setName(getAttribute(element, "name"));
            ret.setPubKey(getAttribute(element, "pubKey"));
            ret.setType(DistributeType.valueOf(getAttribute(element, "type").toUpperCase()));
            return ret;
        }
    }
    
    /**
     * Reads only the subKey of one <emsSub> element.
     */
    static class EMSSubHandler implements ElementHandler<EMSSubConfig>{

        @Override
        public EMSSubConfig handle(Element element) throws XMLParseException {
            if(element == null){
                return null;
            }
            EMSSubConfig ret = new EMSSubConfig();
            ret.setSubKey(getAttribute(element, "subKey"));
            return ret;
        }
        
    }
    
    /**
     * Reads the stream into a DOM document and builds the ServerConfig from its root element.
     */
    public static ServerConfig parse(InputStream is) throws XMLParseException{
        try {
            Document  doc = getDocumentFromStream(is);
            return handleElement(doc.getDocumentElement(), new ServerConfigHandler());
        } catch(XMLParseException e){
            throw e;
        } catch (Exception e){
            throw new XMLParseException(e);
        }
    }
}
