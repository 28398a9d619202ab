/*
 * Builds weekly cache-capacity reports, one per client application, from a tree of ItemData nodes,
 * and can mail them. getReport picks the variant; report() walks the tree once, groups the
 * server-level nodes under the id of each top-level child (keeping one node per server id), then
 * asks the client filter for every AppInfo and builds an HTML attachment and a summary body for
 * each. The two results are kept in maps keyed by the same AppInfo, which the mail subclass reads
 * to send one mail per application. The Velocity subclass renders templates to disk files instead
 * of assembling the HTML by hand. setClientFilter must be called before report().
 */
package com.renvetro.dsp.client.report;

import com.renvetro.dsp.common.eviction.EvictionReportData;
import com.renvetro.dsp.common.eviction.InheritEvictionReportData;
import com.renvetro.dsp.common.eviction.ItemData;
import com.renvetro.dsp.common.eviction.RegionReportData;
import com.renvetro.dsp.common.eviction.RuntimeStatistic;
import com.renvetro.dsp.common.mail.MailProvider;
import com.renvetro.dsp.common.mail.MailServiceFactory;
import com.renvetro.dsp.common.users.AppInfo;
import com.renvetro.dsp.common.util.CommonUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class EvictionReportFactory {

    private static final Logger logger = Logger.getLogger(EvictionReportFactory.class);

    /**
     * Callers set the client filter and then call report(); every implementation here uses the
     * filter inside report() without a null check.
     */
    public interface EvictionReport {
        public void setClientFilter(EvictionClientFilter clientFilter);

        public void report();
    }

    /**
     * MAIL yields the mailing report, VELOCITY the mailing report built from the Velocity templates;
     * every other type, including null, yields the default report, which builds content but sends
     * nothing.
     */
    public static EvictionReport getReport(ReportType type, ItemData reportData) {
        if (ReportType.MAIL == type) {
            return new EvictionMailReport(reportData);
        }
        if (ReportType.VELOCITY == type) {
            return new VelocityEvictionMailReport(reportData);
        }

        return new EvictionDefaultReport(reportData);
    }

    public enum ReportType {
        MAIL, STAND, VELOCITY
    }

    /**
     * Builds the attachment and summary for each application but sends nothing; the subclasses
     * reuse its tree walk and maps.
     */
    public static class EvictionDefaultReport implements EvictionReport {
        /**
         * Filled by report(): attachment HTML per application here, summary body per application
         * in content_mails, both under the same AppInfo key so sendMail can pair them.
         */
        Map<AppInfo, String> attach_mails = new HashMap<AppInfo, String>();
        Map<AppInfo, String> content_mails = new HashMap<AppInfo, String>();
        /**
         * Key is the id of a direct child of the root report; value is the SERVER-level nodes
         * found beneath it, at most one per server id.
         */
        Map<String, List<ItemData>> recordEvictionReport = new HashMap<String, List<ItemData>>();

        EvictionClientFilter clientFilter;
        EvictionEmailGenerator mailGenerator = new EvictionEmailGenerator();

        ItemData report;

        @Override
        public void setClientFilter(EvictionClientFilter clientFilter) {
            this.clientFilter = clientFilter;
        }

        /**
         * The mail client is prepared once here; the mail subclass prepares a fresh one again for
         * each recipient.
         */
        EvictionDefaultReport(ItemData reportData) {
            report = reportData;

            mailGenerator.initMailClient();
        }

        @Override
        public void report() {
            // If two top-level children share an id, put replaces the list, so servers collected
            // under the earlier child are dropped.
            for (ItemData subReport : report.getItems()) {
                recordEvictionReport.put(subReport.getId(), new ArrayList<ItemData>());
                report(subReport, recordEvictionReport.get(subReport.getId()));
            }

            // Every AppInfo gets both strings, even one that owns no cache server; its tables then
            // hold only headers and location rows.
            for (AppInfo appinfo : clientFilter.getAllAppInfos()) {
                attach_mails.put(appinfo, generateHTMLContent(appinfo));
                content_mails.put(appinfo, generateOverviewContent(appinfo));
            }
        }

        /**
         * Depth-first walk that stops at SERVER nodes without descending into their children;
         * nodes at any other level only pass the walk on to their children.
         */
        void report(ItemData treereport, List<ItemData> collectReports) {
            if (treereport.getLevel() == ItemData.Level.SERVER) {
                // setItemData runs for every server node, duplicates included, and before the
                // duplicate check.
                clientFilter.setItemData(treereport);

                // A server id already collected in this list is not added again; filter decides
                // which of the two nodes stays.
                for (ItemData single : collectReports) {
                    if (single.getId().equals(treereport.getId())) {
                        filter(single, treereport, collectReports);
                        return;
                    }
                }
                // signAppId is reached only for the first node seen with a given server id.
                clientFilter.signAppId();
                collectReports.add(treereport);
                return;
            }
            for (ItemData leafReport : treereport.getItems()) {
                report(leafReport, collectReports);
            }
        }

        /**
         * Only one of the four cases changes the list: the kept node reports "Server unavailable"
         * and the new one does not, so the new one replaces it. In every other case the first node
         * seen is kept.
         */
        private void filter(ItemData oldD, ItemData newD, List<ItemData> datas) {
            // Appending "" turns a null error into the text "null", so a missing error counts as
            // not unavailable; the match ignores case.
            if ((((InheritEvictionReportData) oldD).getError() + "").trim().equalsIgnoreCase("Server unavailable")
                    && (((InheritEvictionReportData) newD).getError() + "").equalsIgnoreCase("Server unavailable")) {
                return;
            }
            else if ((((InheritEvictionReportData) oldD).getError() + "").trim().equalsIgnoreCase("Server unavailable")
                    && (!(((InheritEvictionReportData) newD).getError() + "").trim().equalsIgnoreCase("Server unavailable"))) {
                // The replacement is appended at the end of the list, not put in the old node's
                // position.
                datas.remove(oldD);
                datas.add(newD);
            }
            else if (!(((InheritEvictionReportData) oldD).getError() + "").trim().equalsIgnoreCase("Server unavailable")
                    && (((InheritEvictionReportData) newD).getError() + "").trim().equalsIgnoreCase("Server unavailable")) {
                return;
            }
            else if (!(((InheritEvictionReportData) oldD).getError() + "").trim().equalsIgnoreCase("Server unavailable")
                    && !(((InheritEvictionReportData) newD).getError() + "").trim().equalsIgnoreCase("Server unavailable")) {
                return;
            }
        }

        /**
         * Builds the detailed attachment: one location row per recorded group, then a row for each
         * server the application owns, then a row for each of that server's regions that belong to
         * the application.
         */
        String generateHTMLContent(AppInfo appinfo) {
            String appId = appinfo.getId();
            // The empty string is still stored in attach_mails for this AppInfo.
            if (appId == null) {
                logger.warn("no appid configured in " + appinfo + " , ignore sending this email");
                return "";
            }
            // Ownership is tested by matching these names against the server node ids.
            List<String> cachesOwnedByApp = clientFilter.getCacheServerByClientAppId(appId);
            final StringBuffer appsb = new StringBuffer();

            appsb.append("<html>").append("\n");
            appsb.append("<head>").append("\n");
            appsb.append("<META http-equiv='Content-Type' content='text/html; charset=US-ASCII'>").append("\n");
            appsb.append("<title> " + appId + " Weekly Capacity Report</title>").append("\n");
            appsb.append("<style type='text/css'>").append("\n");
            appsb.append("body { font:normal 68% verdana,arial,helvetica; color:#000000;}").append("\n");
            appsb.append("table tr td, table tr th {font-size: 68%;}").append("\n");
            appsb.append("table.details tr th{font-weight: bold;text-align:left;background:#a6caf0;}").append("\n");
            appsb.append("table.details tr td{background:#eeeee0; }").append("\n");
            appsb.append("p {line-height:1.5em;margin-top:0.5em; margin-bottom:1.0em;}").append("\n");
            appsb.append(".Error {font-weight:bold; color:red;}").append("\n");
            appsb.append("</style>").append("\n");

            appsb.append("</head>").append("\n");
            appsb.append("<body>").append("\n");
            appsb.append("<h1>" + appId + " Weekly Capacity Report</h1>").append("\n");
            appsb.append("<table width='100%'>").append("\n");
            appsb.append("<tr><td align='left'></td><td align='right'>appManager: " + appinfo.getAppManager()
                    + " </td></tr></table><hr size='1'>").append("\n");
            appsb.append("<h3> " + appId + " Weekly Capacity Report</h3>").append("\n");

            appsb.append("<table width='100%' cellspacing='2' cellpadding='5' border='0' class='details'>").append("\n");
            appsb.append("<tr valign='top'><th width='1%'>Location</th>")
                    .append("<th width='10%'>Cache server</th>")
                    .append("<th width='15%'>Region</th>")
                    .append("<th width='15%'>Footprint at start of week</th>")
                    .append("<th width='10%'>EvictionTime</th>")
                    .append("<th width='15%'>Entry count(before/after)</th>")
                    .append("<th width='10%'>Memory footprint(before/after)</th>")
                    .append("<th nowrap width='50%'>Description</th></tr>").append("\n");
            // recordEvictionReport is a HashMap, so locations appear in no fixed order.
            for (Map.Entry<String, List<ItemData>> locationMap : recordEvictionReport.entrySet()) {
                String id = locationMap.getKey();

                // Location header row: the group id followed by seven "---" placeholder cells.
                appsb.append("<tr valign='top'>").append("\n");
                appsb.append("<td>" + locationMap.getKey() + "</td>").append("\n");
                appsb.append("<td>---</td>").append("\n");
                appsb.append("<td>---</td>").append("\n");
                appsb.append("<td>---</td>").append("\n");
                appsb.append("<td>---</td>").append("\n");
                appsb.append("<td>---</td>").append("\n");
                appsb.append("<td>---</td>").append("\n");
                appsb.append("<td>---</td>").append("\n");

                for (ItemData recordReportItem : locationMap.getValue()) {
                    // Servers not owned by this application are left out, while their location row
                    // is still printed.
                    if (cachesOwnedByApp.contains(recordReportItem.getId())) {
                        InheritEvictionReportData recordReportData = (InheritEvictionReportData) recordReportItem;
                        RuntimeStatistic recordStatistic = (RuntimeStatistic) recordReportData.getStatistic();

                        appsb.append("<tr valign='top'" + "id='" + id + "'>").append("\n");
                        appsb.append("<td></td>").append("\n");
                        appsb.append("<td>" + recordReportItem.getId() + "</td>").append("\n");
                        appsb.append("<td></td>").append("\n");
                        // Footprint at start of week is last max memory minus last free memory,
                        // e.g. 8192 - 3072 = 5120, formatted by ByteUtil.calculate.
                        appsb.append("<td>" + CommonUtilities.ByteUtil.calculate(recordStatistic.getLastMaxmemory()
                                - recordStatistic.getLastFreememory()) + "</td>").append("\n");
                        appsb.append("<td></td>").append("\n");
                        appsb.append("<td></td>").append("\n");
                        appsb.append("<td></td>").append("\n");

                        appsb.append("<td>" + recordReportData.getDescription() + "</td>").append("\n");

                        for (ItemData evictionReportItem : recordReportItem.getItems()) {
                            for (ItemData regionReportItem : evictionReportItem.getItems()) {
                                // Region nodes sit two levels below the server, under its eviction
                                // nodes, and are chosen when their id equals the application id,
                                // ignoring case.
                                if (appId.equalsIgnoreCase(regionReportItem.getId())) {
                                    RegionReportData regionReportData = (RegionReportData) regionReportItem;
                                    RuntimeStatistic regionStatistic = (RuntimeStatistic) recordStatistic
                                            .getStatistic(regionReportData.getRegionPath());

                                    // With no statistic recorded for the region path, a new
                                    // RuntimeStatistic for that path supplies the footprint cell.
                                    if (regionStatistic == null) {
                                        regionStatistic = new RuntimeStatistic(regionReportData.getRegionPath());
                                    }

                                    appsb.append("<tr valign='top'>").append("\n");
                                    appsb.append("<td></td>").append("\n");
                                    appsb.append("<td></td>").append("\n");
                                    appsb.append("<td>" + regionReportData.getRegionPath() + "</td>").append("\n");
                                    appsb.append("<td>"
                                            + CommonUtilities.ByteUtil.calculate(regionStatistic
                                                    .getLast_memory_footprint()) + "</td>").append("\n");
                                    appsb.append("<td>"
                                            + CommonUtilities.DateUtil.formatTime(regionReportData.getEvictActEndT())
                                            + "</td>").append("\n");
                                    appsb.append("<td>" + regionReportData.getPreEvictCnt() + "/"
                                            + regionReportData.getPostEvictCnt() + "</td>").append("\n");

                                    appsb.append("<td>"
                                            + CommonUtilities.ByteUtil.calculate(regionReportData
                                                    .getEntryMemoryBeforeEviction())
                                            + "/"
                                            + CommonUtilities.ByteUtil.calculate(regionReportData
                                                    .getEntryMemoryAfterEviction()) + "</td>").append("\n");
                                    // An error of "NO ERROR", in any case, gives an empty
                                    // description cell; any other text is shown as is.
                                    if (regionReportData.getError().equalsIgnoreCase("NO ERROR")) {
                                        appsb.append("<td></td>").append("\n");
                                    } else {
                                        appsb.append("<td>" + (regionReportData.getError()) + "</td>").append("\n");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            appsb.append("</table>").append("\n");
            appsb.append("<div class='Properties'>").append("\n");
            appsb.append("</div><p></p><a href='#top'>Back to top</a>").append("\n");
            appsb.append("</body>").append("\n");
            appsb.append("</html>").append("\n");

            return appsb.toString();
        }

        /**
         * Builds the mail body: one summary row per owned server and per eviction node, wrapped in
         * the generator's head and tail.
         */
        String generateOverviewContent(AppInfo appInfo) {
            final StringBuffer appsb = new StringBuffer();

            mailGenerator.generateHead(appsb);
            appsb.append("Dear Client,").append("</br>")
                    .append("Below is a summary of your DSP cache server weekly capacity report.").append("\n")
                    .append("<table class=\"content\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\r\n")
                    .append("<tbody>\r\n")
                    .append("<tr>\r\n")
                    .append("<th width=\"350\">Location</th>\r\n")
                    .append("<th width=\"160\">Cache server</th>\r\n")
                    .append("<th width=\"300\">Max memory allocation</th>\r\n")
                    .append("<th width=\"700\">Memory footprint on last weekend</th>\r\n")
                    .append("<th width=\"700\">Memory footprint</th>\r\n")
                    .append("<th width=\"300\">Weekly growth(%)</th>\r\n")
                    .append("<th width=\"1000\">Memory footprint after eviction</th>\r\n")
                    .append("<th width=\"800\">Memory capacity available</th>\r\n").append("</tr>\r\n");

            List<String> cachesOwnedByApp = clientFilter.getCacheServerByClientAppId(appInfo.getId());
            for (Map.Entry<String, List<ItemData>> locationMap : recordEvictionReport.entrySet()) {
                for (ItemData recordReportItem : locationMap.getValue()) {
                    // These casts run for every server node, owned or not, so every collected node
                    // must be an InheritEvictionReportData with a RuntimeStatistic.
                    InheritEvictionReportData recordReportData = (InheritEvictionReportData) recordReportItem;
                    RuntimeStatistic recordStatistic = (RuntimeStatistic) recordReportData.getStatistic();
                    // Last weekend footprint = lastMax - lastFree; the current footprint uses the
                    // current max and free memory the same way.
                    long lastFootprint = recordStatistic.getLastMaxmemory() - recordStatistic.getLastFreememory();
                    // Example: current max 1000 and current free 400 give footprint 600; with a
                    // last footprint of 500 the growth cell shows (600 - 500) / 1000 * 100 =
                    // 10.00.
                    long footprint = recordStatistic.getCurrentMaxmemory() - recordStatistic.getCurrentfreememory();

                    for (ItemData evictionReportItem : recordReportItem.getItems()) {
                        // The ownership test sits inside the eviction loop, so an owned server
                        // gets one row per eviction node and no row when it has none.
                        if (cachesOwnedByApp.contains(recordReportItem.getId())) {
                            EvictionReportData evictionReportData = (EvictionReportData) evictionReportItem;

                            appsb.append("<tr>").append("\r\n");
                            appsb.append("<td>" + locationMap.getKey() + "</td>").append("\r\n");
                            appsb.append("<td>" + recordReportItem.getId() + "</td>").append("\r\n");
                            appsb.append("<td>"
                                    + CommonUtilities.ByteUtil.calculate(recordStatistic.getCurrentMaxmemory())
                                    + "</td>").append("\r\n");
                            appsb.append("<td>"
                                    + CommonUtilities.ByteUtil.calculate(lastFootprint) + "</td>").append("\r\n");
                            appsb.append("<td>"
                                    + CommonUtilities.ByteUtil.calculate(footprint) + "</td>").append("\r\n");
                            // Weekly growth = (footprint - last weekend footprint) as a share of the
                            // current max; "---" when the current max is 0.
                            appsb.append(
                                    "<td>"
                                            + (recordStatistic.getCurrentMaxmemory() == 0 ? "---" : new BigDecimal(
                                                    ((double) footprint - (double) lastFootprint)
                                                            / (double) recordStatistic.getCurrentMaxmemory() * 100).setScale(2, BigDecimal.ROUND_HALF_UP))
                                            + "</td>").append("\r\n");

                            // Footprint after eviction is current max minus the free memory
                            // recorded after eviction, e.g. 1000 - 700 = 300.
                            appsb.append("<td>" + CommonUtilities.ByteUtil.calculate(recordStatistic.getCurrentMaxmemory()
                                    - evictionReportData.getFreeMemoryAfterEviction()) + "</td>").append("\r\n");
                            // The capacity available cell is simply the current free memory.
                            appsb.append("<td>" + CommonUtilities.ByteUtil.calculate(recordStatistic.getCurrentfreememory())
                                    + "</td>").append("\r\n");
                            appsb.append("</tr>\r\n");
                        }
                    }
                }
            }
            // The summary points the reader to the attachment; generateTail then closes the mail
            // body.
            appsb.append("</tbody>\r\n" + "</table>").append("\r\n");
            appsb.append("<div class='Properties'>").append("\n");
            appsb.append("Please, open attach file for a detailed breakdown of your capacity utilization.").append("\n");
            mailGenerator.generateTail(appsb);
            return appsb.toString();
        }
    }

    /**
     * Adds sending to the default report: after the content is built, each application's
     * attachment and summary go out in one mail.
     */
    public static class EvictionMailReport extends EvictionDefaultReport {

        /**
         * Application id looked up through the client filter to supply the sender side of every
         * mail.
         */
        private static final String OWNER = "DSP";

        EvictionMailReport(ItemData reportData) {
            super(reportData);
        }

        @Override
        public void report() {
            // The content must be built first, since sendMail only reads the maps that
            // super.report() fills.
            super.report();
            sendMail();
        }

        public void sendMail() {
            // One provider sends every mail of this run.
            MailProvider inst = MailServiceFactory.create();
            Throwable failure = null;

            for (Map.Entry<AppInfo, String> mailEntry : attach_mails.entrySet()) {
                // A recipient whose mail fails does not stop the others; the failure is thrown
                // after the last one.
                try {
                    // The owner lookup sits inside the try, so a failed lookup counts as a failure
                    // for this recipient only.
                    AppInfo ownerInfo = clientFilter.getAppInfoByAppId(OWNER);

                    final AppInfo appInfo = mailEntry.getKey();
                    final String mailContent = mailEntry.getValue();

                    // One generator is reused for every recipient; each step writes into the mail
                    // that getMail returns, so all steps run before sending.
                    // A new mail per recipient: in a shared one the attachments would pile up.
                    mailGenerator.initMailClient();
                    mailGenerator.loadAppInfo(ownerInfo, appInfo);

                    mailGenerator.generateFrom();
                    mailGenerator.generateTo();

                    mailGenerator.generateHTML();
                    mailGenerator.generateImportance();
                    mailGenerator.generateType();
                    mailGenerator.generateSubject();
                    mailGenerator.generateContent(content_mails.get(appInfo));
                    // getBytes uses the platform default charset to encode the attachment.
                    mailGenerator.generateAttachment(mailContent.getBytes());

                    inst.sendMail(mailGenerator.getMail());
                } catch (Throwable e) {
                    e.printStackTrace();
                    logger.warn("Failed to send mail:", e);
                    logger.warn("The mail content is:\n");
                    failure = e;
                }
            }
            // Thrown only after every recipient has been tried.
            if (failure != null) {
                throw new RuntimeException("Failed to send mail", failure);
            }
        }
    }

    /**
     * Sends the same mails as the mail report, but renders the attachment and summary from the
     * templates attachHTML.vm and mailContent.vm.
     */
    public static class VelocityEvictionMailReport extends EvictionMailReport {
        /**
         * This logger hides the outer class's logger inside this class.
         */
        private final static Logger logger = Logger.getLogger(VelocityEvictionMailReport.class);

        private final static String ATTACH_TEMPLATE = "attachHTML.vm";
        private final static String MAILCONTENT_TEMPLATE = "mailContent.vm";

        // template/report context
        VelocityContext velocityContext = new VelocityContext();

        /**
         * The superclass constructors run first, so the mail client is ready before Velocity
         * starts.
         */
        VelocityEvictionMailReport(ItemData reportData) {
            super(reportData);

            try {
                // Velocity.init sets up the static Velocity engine that evaluate later uses.
                Velocity.init();

                velocityContext.put("itemData", report);
            } catch (Exception e) {
                logger.error("", e);

                // The thrown exception carries no cause; the details are only in the log.
                throw new RuntimeException("velocity initial failed...");
            }
        }

        @Override
        public void report() {
            // Delegates unchanged, so mail is still sent; the overridden generate methods are
            // reached through the superclass's report loop.
            super.report();
        }

        /**
         * Reads a file back as text; FileReader decodes with the platform default charset.
         */
        private String readFormFile(String filepath) {
            File file = new File(filepath);
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String str = null;
                // Each line gets a "\n", so any line ending becomes "\n" and the text always ends
                // with one.
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                    sb.append("\n");
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }

        @Override
        String generateHTMLContent(AppInfo appInfo) {
            velocityContext.put("reports", recordEvictionReport);
            velocityContext.put("appInfo", appInfo);
            velocityContext.put("clientFilter", clientFilter);

            // A relative name resolves against the working directory; an earlier file of the same
            // name is overwritten, and a null id gives "null_attach.html".
            String outputFile = appInfo.getId() + "_attach.html";

            return writeAndloadDiskFile(outputFile, ATTACH_TEMPLATE);
        }

        @Override
        String generateOverviewContent(AppInfo appInfo) {
            velocityContext.put("appInfo", appInfo);
            velocityContext.put("clientFilter", clientFilter);

            String outputFile = appInfo.getId() + "_summary.html";
            return writeAndloadDiskFile(outputFile, MAILCONTENT_TEMPLATE);
        }

        /**
         * Renders the template into the named file and returns that file's contents, so each
         * report is also left on disk.
         */
        private String writeAndloadDiskFile(String htmlFilename, String template) {
            File htmlFile = new File(htmlFilename);
            FileWriter fw = null;
            try {
                fw = new FileWriter(htmlFile);
                // The template is loaded from the system class path; if it is missing, the stream
                // is null, InputStreamReader throws, and the catch below turns this into a
                // RuntimeException.
                Velocity.evaluate(velocityContext, fw, "log", new InputStreamReader(ClassLoader
                        .getSystemResourceAsStream(template)));
                // The flush must come before the file is read back, or the buffered output would
                // be missing from the result.
                fw.flush();

                // The writer is closed only after this read, in the finally block.
                return readFormFile(htmlFilename);
            } catch (Exception e) {
                logger.error("", e);

                throw new RuntimeException("generate report failed...");
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        logger.error(e);
                    }
                }
            }
        }

    }

    /**
     * main has an empty body, so running this class does nothing.
     */
    public static void main(String[] args) {
    }
}
