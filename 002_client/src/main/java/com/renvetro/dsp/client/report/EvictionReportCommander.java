/*
 * Command-line tool that takes a location and a server argument and calls the
 * loadGlobalEvictionReports operation on the ServerController MBean over the global MBean
 * connection. It builds a mail eviction report from the returned tree and attaches a client filter
 * backed by a clients manager reloaded from the client info file. It then sends the report and
 * calls clearGlobalEvictionReports with the same two arguments. Reports are cleared only after
 * report() returns, and a failed or empty load exits without clearing.
 */
package com.renvetro.dsp.client.report;

import com.renvetro.dsp.common.config.DSPGlobalInfoUtil;
import com.renvetro.dsp.common.eviction.ItemData;
import com.renvetro.dsp.common.users.DSPClientManagerFactory;
import com.renvetro.dsp.common.users.DSPClientsManager;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class EvictionReportCommander
{
    /**
     * The clientInfoFile system property overrides the default client info path.
     */
    private static final String CLIENTINFO = System.getProperty("clientInfoFile", "/opt/dsp_svr/current/config/clientInfo.xml");
    private static final String OBJECTNAME = "ServerManagement:name=ServerController";
    private static final String LOAD = "loadGlobalEvictionReports";
    private static final String CLEAR = "clearGlobalEvictionReports";
    private static final Logger logger = Logger.getLogger(EvictionReportCommander.class);
    
    /**
     * Usage text goes to the error log, not to standard output.
     */
    private static void printUsage()
    {
        StringBuilder msg = new StringBuilder("Parameters are not correctly specified.\n");
        msg.append("EvictionReportCommander function <location> <server>\n");
        msg.append("location----A required parameter indicates the location that will be triggered the collection. It could be all| as well as specific location\n");
        msg.append("server------It could be 'ALL' or a server name list seperated by comma. This parameter is necessary when collect eviction report.\n");
        logger.error("Parameters are not correctly specified.\n");
        logger.error(msg);
    }
    
    private static MBeanServerConnection getMbeanServerConnection()
    {
        return DSPGlobalInfoUtil.getInstance().getGlobalMBeanServerConnnectionResource().connect();
    }
    
    public static void main(String[] args)
    {
        // Exactly two arguments are required: location first, then server.
        if(args.length != 2)
        {
            printUsage();
            return;
    
        }
       
        String location = args[0];
        String server = args[1];
        
        // The connection is obtained outside any try, so a failure here ends main with an
        // exception.
        MBeanServerConnection connection = getMbeanServerConnection();
        ItemData globalData;
        try
        {
            // The signature array must list two String types to match the operation's two String
            // parameters, since JMX resolves the operation by name and signature.
            globalData = (ItemData) connection.invoke(ObjectName.getInstance(OBJECTNAME), LOAD, new Object[]{location,server}, new String[]{String.class.getName(), String.class.getName()});
        }
        catch (Exception e)
        {
            logger.error("load global eviction report fail...", e);
            return;
        }
        
        if (globalData == null) {
            logger.error("report data is null, exist the load eviction report application");
            return;
        }
        
        EvictionReportFactory.EvictionReport evictionReport = EvictionReportFactory.getReport(EvictionReportFactory.ReportType.MAIL, globalData);

        EvictionClientFilter evictionClientFilter = new EvictionClientFilter();
        DSPClientsManager clientInfoManager = DSPClientManagerFactory.getDSPClientManager();
        // The client info is reloaded before the filter uses it, so the report reflects the
        // current file.
        clientInfoManager.reinit(CLIENTINFO);
        evictionClientFilter.setClientsManager(clientInfoManager);
        evictionReport.setClientFilter(evictionClientFilter);
        
        // report() is outside any try, so an exception here ends main before the clear and the
        // collected reports stay on the servers.
        evictionReport.report();
        try
        {
            connection.invoke(ObjectName.getInstance(OBJECTNAME), CLEAR, new Object[]{location,server}, new String[]{String.class.getName(), String.class.getName()});
        }
        catch (Exception e)
        {
            // A failed clear is only logged, so the same reports can be loaded again next run.
            logger.error("clear global eviction report fail...", e);
        } 
    }
}
