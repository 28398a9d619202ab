/*
 * Plain data holder for one application's record: its id, names, business, up to three manager
 * contacts and support and developer email pairs. Each field has a getter and a setter and nothing
 * else, and toString renders the fields as a single line for logging.
 */
package com.renvetro.dsp.common.users;

public class AppInfo
{
    private String id;

    private String csi;

    private String fullName;

    private String business;

    /**
     * appManager, appManagerSoeid and appManagerEmail form one contact group; the fields with
     * suffixes 2 and 3 repeat the same three-part group.
     */
    private String appManager;

    private String appManagerSoeid;

    private String appManagerEmail;

    private String appManager2;

    private String appManagerSoeid2;

    private String appManagerEmail2;

    private String appManager3;

    private String appManagerSoeid3;

    private String appManagerEmail3;
    
    /**
     * The support and developer contacts are each a pair of a display name and an address.
     */
    private String supportEmailName;
    
    private String supportEmailAddress;
    
    private String devEmailName;
    
    private String devEmailAddress;
    
    /**
     * The setters do no checking, so any value, including null, is stored as given.
     */
    public String getSupportEmailName()
    {
        return supportEmailName;
    }

    public void setSupportEmailName(String supportEmailName)
    {
        this.supportEmailName = supportEmailName;
    }

    public String getSupportEmailAddress()
    {
        return supportEmailAddress;
    }

    public void setSupportEmailAddress(String supportEmailAddress)
    {
        this.supportEmailAddress = supportEmailAddress;
    }

    public String getDevEmailName()
    {
        return devEmailName;
    }

    public void setDevEmailName(String devEmailName)
    {
        this.devEmailName = devEmailName;
    }

    public String getDevEmailAddress()
    {
        return devEmailAddress;
    }

    public void setDevEmailAddress(String devEmailAddress)
    {
        this.devEmailAddress = devEmailAddress;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getCsi()
    {
        return csi;
    }

    public void setCsi(String csi)
    {
        this.csi = csi;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public String getBusiness()
    {
        return business;
    }

    public void setBusiness(String business)
    {
        this.business = business;
    }

    public String getAppManager()
    {
        return appManager;
    }

    public void setAppManager(String appManager)
    {
        this.appManager = appManager;
    }

    public String getAppManagerSoeid()
    {
        return appManagerSoeid;
    }

    public void setAppManagerSoeid(String appManagerSoeid)
    {
        this.appManagerSoeid = appManagerSoeid;
    }

    public String getAppManagerEmail()
    {
        return appManagerEmail;
    }

    public void setAppManagerEmail(String appManagerEmail)
    {
        this.appManagerEmail = appManagerEmail;
    }

    public String getAppManager2()
    {
        return appManager2;
    }

    public void setAppManager2(String appManager2)
    {
        this.appManager2 = appManager2;
    }

    public String getAppManagerSoeid2()
    {
        return appManagerSoeid2;
    }

    public void setAppManagerSoeid2(String appManagerSoeid2)
    {
        this.appManagerSoeid2 = appManagerSoeid2;
    }

    public String getAppManagerEmail2()
    {
        return appManagerEmail2;
    }

    public void setAppManagerEmail2(String appManagerEmail2)
    {
        this.appManagerEmail2 = appManagerEmail2;
    }

    public String getAppManager3()
    {
        return appManager3;
    }

    public void setAppManager3(String appManager3)
    {
        this.appManager3 = appManager3;
    }

    public String getAppManagerSoeid3()
    {
        return appManagerSoeid3;
    }

    public void setAppManagerSoeid3(String appManagerSoeid3)
    {
        this.appManagerSoeid3 = appManagerSoeid3;
    }

    public String getAppManagerEmail3()
    {
        return appManagerEmail3;
    }

    public void setAppManagerEmail3(String appManagerEmail3)
    {
        this.appManagerEmail3 = appManagerEmail3;
    }
    
    /**
     * Builds a comma-separated key=value line in which fullName appears under the label name;
     * fields that were never set print as null through string concatenation.
     */
    @Override
    public String toString()
    {
        return "id=" + id + ",name=" + fullName + ",csi=" + csi 
                + ",appManager=" + appManager + ",appManagerSoeid=" + appManagerSoeid 
                + ",appManagerEmail=" + appManagerEmail + ",appManager2=" + appManager2 + ",appManagerSoeid2=" 
                + appManagerSoeid2 + ",appManagerEmail2=" + appManagerEmail2 + ",appManager3=" + appManager3 
                + ",appManagerSoeid3=" + appManagerSoeid3 + ",appManagerEmail3=" + appManagerEmail3 
                + ",devEmailName=" + devEmailName + ",devEmailAddress=" + devEmailAddress 
                + ",supportEmailName=" + supportEmailName + ",supportEmailAddress=" + supportEmailAddress;
    }

}
