/*
 * Static helpers that turn an ItemData tree into text. The description helper handles only
 * SERVER-level items, which it treats as InheritEvictionReportData whose children are
 * EvictionReportData, and computes free-memory percentages against the statistic's max memory. The
 * print-output helper dispatches on level for SERVER, MACHINE, LOCATION and GLOBAL, writes a title
 * that changes when there are no children, then appends each child's toReportString. Any other
 * level yields an empty string from either helper.
 */
package com.renvetro.dsp.common.eviction;

import com.renvetro.dsp.common.util.CommonUtilities;

import java.math.BigDecimal;

public class EvictionUtilities{
    
    public static class EvicitonDescriptionUtil {
        public static String getEvictionDescription(ItemData itemData) {
            String descriptResult="";
            switch (itemData.getLevel()) {
                case SERVER:
                    descriptResult= getRecordEvictionDescription(itemData);
                    break;
                default:
                    break;
            }
            return descriptResult;
        }
        private static String getRecordEvictionDescription(ItemData itemData) {
            StringBuffer res=new StringBuffer();
            // The cast throws ClassCastException unless a SERVER-level item is an
            // InheritEvictionReportData; children are likewise cast to EvictionReportData below.
            InheritEvictionReportData serverReport=(InheritEvictionReportData)itemData;
            Statistic statistic=serverReport.getStatistic();
            // A null statistic (InheritEvictionReportData does not serialize it, so a deserialized
            // copy has none) or another Statistic type fails this check, and the method returns an
            // empty string with the error line left out too.
            if (statistic instanceof RuntimeStatistic){
                RuntimeStatistic runtimeSatistic=(RuntimeStatistic)statistic;
                res.append("Max memory allocation: "+CommonUtilities.ByteUtil.calculate(runtimeSatistic.getCurrentMaxmemory())+",");
                if (itemData.getItems().size()==0) {
                    res.append("new eviction record:").append("\n");
                    // Integer arithmetic on the current JVM: free 256 MB against max 1024 MB gives
                    // 25, the fraction is truncated, and a max of zero throws ArithmeticException.
                    res.append(" Memory capacity available:").append(Runtime.getRuntime().freeMemory()*100L/runtimeSatistic.getCurrentMaxmemory()).append("%").append("\n");
                }
                else {
                    for (ItemData subitemData:itemData.getItems()){
                        EvictionReportData instanceReportData=(EvictionReportData)subitemData;
                        // Each instance contributes one line: its start time formatted with the
                        // MM/dd pattern, then the before and after percentages.
                        res.append("Time: ").append(CommonUtilities.TimeFormatUtil.parse("MM/dd", instanceReportData.getTimeStart())).append(" ");
                        // Percentages are computed in double and rounded half-up to two places, so
                        // 300 free of 1200 max gives 25.00. The 'after' value comes from
                        // getFreeMemoryAfterEviction, which is the free memory of the JVM running
                        // this code at this moment. A max of zero gives Infinity, which new
                        // BigDecimal rejects with NumberFormatException.
                        res.append("Memory capacity available before eviction: ")
                        .append(new BigDecimal(Double.parseDouble(instanceReportData.getFreeMemoryBeforeEviction()+"")/Double.parseDouble(runtimeSatistic.getCurrentMaxmemory()+"")*100).setScale(2,BigDecimal.ROUND_HALF_UP))
                        .append("%")
                        .append(" ")
                        .append("Memory capacity available after eviction: ")
                        .append(new BigDecimal(Double.parseDouble(instanceReportData.getFreeMemoryAfterEviction()+"")/Double.parseDouble(runtimeSatistic.getCurrentMaxmemory()+"")*100).setScale(2,BigDecimal.ROUND_HALF_UP))
                        .append("%")
                        .append("\n");
                    }
                } 
                if (serverReport.getError()!=null) {
                    res.append("Error: ").append(serverReport.getError());
                }              
            }
            return res.toString();
        }
    }

    public static class EvicitonPrintOutputUtil {
        public static String getEvicitonPrintOutput(ItemData itemData) {
            String result="";
            switch (itemData.getLevel()) {
                case SERVER:
                    result= getRecordEvictionPrintOutput(itemData);
                    break;
                case MACHINE:
                    result= getMachineEvictionDescritpion(itemData);
                    break;
                case LOCATION:
                    result= getLocationEvictionPrintOutput(itemData);
                    break;
                case GLOBAL:
                    result= getGlobalEvictionPrintOutput(itemData);
                    break;
                default:
                    break;
            }
            return result;
        }
        private static String getRecordEvictionPrintOutput(ItemData itemData) {
            StringBuffer res=new StringBuffer();
            String title=null;
            // Children are numbered from 1 in list order, giving lines such as (1) text, (2) text.
            if (itemData.getItems().size()==0) {
                title=" No eviction Report History On Server: "+itemData.getId();
            }
            else {
                title=" Eviction Report History On Server: "+itemData.getId();
            }
            res.append(title).append("\n");
            int i=1;
            for(ItemData data:itemData.getItems()){
                res.append("("+i+")").append(" "+data.toReportString()).append("\n");
                i++;
            }
            return res.toString();
        }
        private static String getMachineEvictionDescritpion(ItemData itemData){
            StringBuffer res=new StringBuffer();
            String title=null;
            if (itemData.getItems().size()==0) {
                title="No eviction Report On Host: "+itemData.getId();
            }
            else {
                title=" Eviction Report On Host: "+itemData.getId();
            }
            res.append(title).append("\n");
            // Each child is labelled with its own id before its report text.
            for(ItemData record:itemData.getItems()){
                res.append("Server: "+record.getId()+": ").append("\n");
                res.append(record.toReportString()).append("\n");
            }
            return res.toString();
        }
        private static String getLocationEvictionPrintOutput(ItemData itemData){
            StringBuffer res=new StringBuffer();
            String title=null;
            if (itemData.getItems().size()==0) {
                title=" No eviction Report on location "+itemData.getId();
            }
            else {
                title=" Eviction Report On location: "+itemData.getId();
            }
            res.append(title).append("\n");
            // Every child is preceded by the parent location's id rather than the child's id, so
            // the same label repeats for each machine.
            for(ItemData machineItem:itemData.getItems()){
                res.append("Location: "+itemData.getId()).append("\n");
                res.append(machineItem.toReportString()).append("\n");
            }
            return res.toString();
        
        }
        private static String getGlobalEvictionPrintOutput(ItemData itemData){
            StringBuffer res=new StringBuffer();
            String title=null;
            // Unlike the other levels, the global title carries no id.
            if (itemData.getItems().size()==0) {
                title=" No Eviction report On GlOBAL";
            }
            else {
                title=" Eviction Report On GLOBAL: ";
            }
            res.append(title).append("\n");
            for(ItemData locationEvictionItem:itemData.getItems()){
                res.append(locationEvictionItem.toReportString()).append("\n");
            }
            return res.toString();
        }
    }
  
}
