package com.renvetro.dsp.common.users.impl;

import com.renvetro.dsp.common.users.AppInfo;
import com.renvetro.dsp.common.users.DSPClientsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client application registry read from a clientInfo.xml file. Empty until {@link #reinit(String)}
 * is called with the file's location (a file path, else a class path resource name).
 * <p>
 * Format: a root element (any name, e.g. {@code <clients>}) holding one {@code <client>} per
 * application. Every {@link AppInfo} property is an attribute of that name; an absent attribute
 * leaves the property null. Each {@code <server name>} child names a cache server the application
 * uses, and its {@code <region path>} children the region paths it owns on that server:
 * 
 * <pre>
 * &lt;clients&gt;
 *   &lt;client id="APP1" csi="12345" fullName="Application One" business="Rates"
 *           appManager="Jane Doe" appManagerSoeid="jd12345" appManagerEmail="jane.doe@mail.example"
 *           appManager2="..." appManagerSoeid2="..." appManagerEmail2="..."
 *           appManager3="..." appManagerSoeid3="..." appManagerEmail3="..."
 *           supportEmailName="APP1 Support" supportEmailAddress="app1-support@mail.example"
 *           devEmailName="APP1 Dev" devEmailAddress="app1-dev@mail.example"&gt;
 *     &lt;server name="DSPSERVER1"&gt;
 *       &lt;region path="/DATA/PRICE"/&gt;
 *       &lt;region path="/DATA/POSITION"/&gt;
 *     &lt;/server&gt;
 *   &lt;/client&gt;
 *   &lt;client id="DSP" supportEmailAddress="dsp-support@mail.example"/&gt;
 * &lt;/clients&gt;
 * </pre>
 * 
 * Application ids and server names are matched ignoring case, region paths exactly.
 */
public class DSPClientsManagerImpl implements DSPClientsManager
{
    private static Logger logger = Logger.getLogger(DSPClientsManagerImpl.class);

    /**
     * One loaded file: the applications in file order, and per application its server names as
     * written and its region paths by upper-case server name.
     */
    private static class Snapshot
    {
        final List<AppInfo> appInfos = new ArrayList<AppInfo>();

        final Map<AppInfo, Map<String, List<String>>> serverRegions = new HashMap<AppInfo, Map<String, List<String>>>();

        final Map<AppInfo, List<String>> serverNames = new HashMap<AppInfo, List<String>>();
    }

    private volatile Snapshot snapshot = new Snapshot();

    public DSPClientsManagerImpl()
    {
    }

    /**
     * Reads the given clientInfo.xml and replaces everything loaded before. A missing or malformed
     * file throws IllegalStateException and keeps the previous content.
     */
    @Override
    public void reinit(String host)
    {
        InputStream in = null;
        try
        {
            File file = new File(host);
            if (file.isFile())
            {
                in = new FileInputStream(file);
            }
            else
            {
                in = Thread.currentThread().getContextClassLoader().getResourceAsStream(host);
            }
            if (in == null)
            {
                throw new IllegalStateException("can't find client info file " + host + " as file or in classpath");
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            this.snapshot = parse(doc.getDocumentElement());
            logger.info("loaded " + snapshot.appInfos.size() + " client apps from " + host);
        }
        catch (IllegalStateException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("can't load client info file " + host, e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    private static Snapshot parse(Element root)
    {
        Snapshot ret = new Snapshot();
        for (Element client : children(root, "client"))
        {
            AppInfo app = new AppInfo();
            app.setId(attr(client, "id"));
            app.setCsi(attr(client, "csi"));
            app.setFullName(attr(client, "fullName"));
            app.setBusiness(attr(client, "business"));
            app.setAppManager(attr(client, "appManager"));
            app.setAppManagerSoeid(attr(client, "appManagerSoeid"));
            app.setAppManagerEmail(attr(client, "appManagerEmail"));
            app.setAppManager2(attr(client, "appManager2"));
            app.setAppManagerSoeid2(attr(client, "appManagerSoeid2"));
            app.setAppManagerEmail2(attr(client, "appManagerEmail2"));
            app.setAppManager3(attr(client, "appManager3"));
            app.setAppManagerSoeid3(attr(client, "appManagerSoeid3"));
            app.setAppManagerEmail3(attr(client, "appManagerEmail3"));
            app.setSupportEmailName(attr(client, "supportEmailName"));
            app.setSupportEmailAddress(attr(client, "supportEmailAddress"));
            app.setDevEmailName(attr(client, "devEmailName"));
            app.setDevEmailAddress(attr(client, "devEmailAddress"));

            List<String> servers = new ArrayList<String>();
            Map<String, List<String>> regions = new HashMap<String, List<String>>();
            for (Element server : children(client, "server"))
            {
                String name = attr(server, "name");
                if (name == null)
                {
                    continue;
                }
                servers.add(name);
                List<String> paths = new ArrayList<String>();
                for (Element region : children(server, "region"))
                {
                    String path = attr(region, "path");
                    if (path != null)
                    {
                        paths.add(path);
                    }
                }
                List<String> known = regions.get(name.toUpperCase());
                if (known == null)
                {
                    regions.put(name.toUpperCase(), paths);
                }
                else
                {
                    known.addAll(paths);
                }
            }
            ret.appInfos.add(app);
            ret.serverNames.put(app, servers);
            ret.serverRegions.put(app, regions);
        }
        return ret;
    }

    /**
     * Direct child elements with the given name.
     */
    private static List<Element> children(Element parent, String name)
    {
        List<Element> ret = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName()))
            {
                ret.add((Element) node);
            }
        }
        return ret;
    }

    /**
     * Trimmed attribute value; null when the attribute is absent or blank.
     */
    private static String attr(Element element, String name)
    {
        if (!element.hasAttribute(name))
        {
            return null;
        }
        String value = element.getAttribute(name).trim();
        return value.length() == 0 ? null : value;
    }

    /**
     * All applications in file order; a copy, so callers may change it.
     */
    @Override
    public List<AppInfo> getAllAppInfos()
    {
        return new ArrayList<AppInfo>(snapshot.appInfos);
    }

    /**
     * The first application (in file order) that lists this region path under this server; null if
     * none does.
     */
    @Override
    public AppInfo getAppInfoByServerRegion(String name, String region)
    {
        if (name == null || region == null)
        {
            return null;
        }
        Snapshot current = snapshot;
        for (AppInfo app : current.appInfos)
        {
            List<String> paths = current.serverRegions.get(app).get(name.toUpperCase());
            if (paths != null && paths.contains(region))
            {
                return app;
            }
        }
        return null;
    }

    /**
     * Server names of the application with this id, as written in the file; empty, never null, for
     * an unknown id.
     */
    @Override
    public List<String> getCacheServersByClientAppID(String clientAppID)
    {
        Snapshot current = snapshot;
        for (AppInfo app : current.appInfos)
        {
            if (app.getId() != null && app.getId().equalsIgnoreCase(clientAppID))
            {
                return new ArrayList<String>(current.serverNames.get(app));
            }
        }
        return Collections.emptyList();
    }
}
