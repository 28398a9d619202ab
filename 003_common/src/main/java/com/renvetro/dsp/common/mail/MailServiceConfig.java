/*
 * Loads the "email" parameter group into a process-wide singleton and serves it to mail code. Keys
 * prefixed "alias." become from/to address pairs keyed by the rest of the key, and every other key
 * is kept as a plain setting. Lookups read these two maps. toOpenData turns the maps, plus the
 * server name, archive dir and threshold, into JMX open data using the composite and tabular types
 * built once in the static block. reloadSettings swaps in a freshly loaded instance, so callers
 * should call getInstance again rather than keep a reference.
 */
package com.renvetro.dsp.common.mail;

import zallarex.gemfire.config.misc.MisConfigUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

public class MailServiceConfig {

    /**
     * Maps an alias name to a two-slot array: [0] is the from address, [1] the to address or null.
     */
    private Map<String, String[]> addresses = new HashMap<String, String[]>();

    /**
     * Holds every non-alias key from the group with its value unchanged; getSettings hands out
     * this same map.
     */
    private Map<String, String> settings = new HashMap<String, String>();

    private final MailProvider.IMPORTANCE threshold = MailProvider.IMPORTANCE.NORMAL;

    /**
     * Default used until an archive path has been derived; getMailArchiveRootDir overwrites it on
     * success, and toOpenData reports whatever value it holds at that moment.
     */
    private File mailArchiveRootDir = new File("c:/temp");

    private final String mailServer = "localhost";

    /**
     * Created before the static block runs, since static initializers go in textual order; the
     * constructor only fills the maps, so it must not touch the open types, which are still null
     * at this point.
     */
    private static MailServiceConfig inst = new MailServiceConfig();

    private static CompositeType TYPE = null;

    private static CompositeType MAIL_ADDRESS_TYPE = null;

    private static TabularType MAIL_ADDRESSES_TYPE = null;

    private static CompositeType MAIL_SETTING_TYPE = null;

    private static TabularType MAIL_SETTINGS_TYPE = null;

    static {
        try {
            // Each address row holds three strings; the addresses table below is indexed by
            // "type", which is unique because it comes from the map key.
            MAIL_ADDRESS_TYPE = new CompositeType("com.renvetro.rds.mail.service.MailAddress",
                                                  "com.renvetro.rds.mail.service.MailAddress",
                                                  new String[] { "type", "from", "to", },
                                                  new String[] { "mail type", "mail from address", "mail to address" },
                                                  new OpenType[] { SimpleType.STRING, SimpleType.STRING,
                                                          SimpleType.STRING });

            MAIL_ADDRESSES_TYPE = new TabularType("com.renvetro.rds.mail.service.MailAddresses",
                                                  "com.renvetro.rds.mail.service.MailAddresses", MAIL_ADDRESS_TYPE,
                                                  new String[] { "type" });

            // Settings rows are key/value strings, indexed by "key" in the table type.
            MAIL_SETTING_TYPE = new CompositeType("com.renvetro.rds.mail.service.MailSetting",
                                                  "com.renvetro.rds.mail.service.MailSetting", new String[] { "key",
                                                          "value" },
                                                  new String[] { "mail setting key", "mail setting value" },
                                                  new OpenType[] { SimpleType.STRING, SimpleType.STRING });
            MAIL_SETTINGS_TYPE = new TabularType("com.renvetro.rds.mail.service.MailSettings",
                                                 "com.renvetro.rds.mail.service.MailSettings", MAIL_SETTING_TYPE,
                                                 new String[] { "key" });

            // These item names must match the map keys put in toOpenData, or CompositeDataSupport
            // throws OpenDataException.
            TYPE = new CompositeType("com.renvetro.rds.mail.service.MailServiceConfig",
                                     "com.renvetro.rds.mail.service.MailServiceConfig", new String[] { "mailServer",
                                             "mailArchiveRootDir", "threshold", "addresses", "settings" },
                                     new String[] { "mail server", "mail archive root dir", "mail importance threshold", "mail from/to addresses", "mail settings" },
                                     new OpenType[] { SimpleType.STRING, SimpleType.STRING, SimpleType.STRING,
                                             MAIL_ADDRESSES_TYPE, MAIL_SETTINGS_TYPE });
        } catch (OpenDataException e) {
            // Thrown from a static initializer, this aborts class initialization, so the class
            // cannot be used afterwards.
            throw new RuntimeException("Can not create CompositeType for MailServiceConfig", e);
        }

    }

    public static MailServiceConfig getInstance() {
        return inst;
    }

    private MailServiceConfig() {
        loadFromFile();
    }

    protected void loadFromFile() {

        // Each key and value is cast to String below, so the group is expected to hold only
        // strings.
        Properties prop = MisConfigUtil.getInstance().getparamsByGroupName("email", true);

        Iterator<Object> iter = prop.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) prop.get(key);
            addMapping(key, value);
        }
    }

    /**
     * Example: "alias.X" = "f@a, t@b" stores "X" -> {"f@a", "t@b"}. A value with no comma stores
     * the from address alone (getTo returns null), and anything after a second comma is dropped.
     */
    private void addMapping(String key, String value) {

        // The prefix test is case sensitive, so a key like "Alias.X" is stored as an ordinary
        // setting.
        if (key.startsWith("alias.")) {
            String[] strs = value.split("[,]");
            addresses.put(key.substring("alias.".length()), new String[] { strs[0].trim(), strs.length > 1 ? strs[1].trim() : null });
        } else {
            settings.put(key, value);
        }

    }

    /**
     * Returns null for an unknown type; getTo also returns null when the alias value had no comma.
     */
    public String getFrom(String type) {
        String[] pair = addresses.get(type);
        if (pair != null) {
            return pair[0];
        }
        return null;
    }

    public String getTo(String type) {
        String[] pair = addresses.get(type);
        if (pair != null) {
            return pair[1];
        }
        return null;
    }

    public String getSetting(String key) {
        return settings.get(key);
    }

    public MailProvider.IMPORTANCE getThreshold() {
        // Read from the "mail.Threshold" setting, not from the threshold field; the value must
        // match an IMPORTANCE constant name exactly, and a missing setting makes valueOf throw
        // NullPointerException.
        return MailProvider.IMPORTANCE.valueOf(settings.get("mail.Threshold"));
    }

    public File getMailArchiveRootDir() {
        // Root and prefix are joined as-is, with no separator added: "/data/mail/" + "P" gives
        // "/data/mail/P". Either one unset leaves it null, so new File throws below.
        String arichiveRoot = settings.get("archive.Root") == null || settings.get("subject.Prefix") == null ? null
                : settings.get("archive.Root") + settings.get("subject.Prefix");
        try{
            mailArchiveRootDir=new File(arichiveRoot);
            return mailArchiveRootDir;
        }catch(NullPointerException e){
            // Keeps the last successfully derived path, or the c:/temp default if none was ever
            // derived.
            return mailArchiveRootDir; 
        }
    }

    public String getMailServer() {
        return mailServer;
    }

    public static void reloadSettings() {
        // Builds and loads a new instance; objects already holding the old one keep its maps.
        inst = new MailServiceConfig();
    }

    /**
     * Builds a JMX snapshot of this config. The threshold reported here is the one the importance
     * filter uses (getThreshold).
     */
    public CompositeData toOpenData() {

        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mailServer", mailServer);
            // Reads the field directly, so the path shown is the one set by the last
            // getMailArchiveRootDir call, or the default.
            map.put("mailArchiveRootDir", mailArchiveRootDir.getAbsolutePath());
            // If mail.Threshold is unset or not a constant name, the whole snapshot fails here.
            map.put("threshold", getThreshold().toString());

            TabularDataSupport mailAddresses = new TabularDataSupport(MAIL_ADDRESSES_TYPE);
            for (Map.Entry<String, String[]> entry : addresses.entrySet()) {

                Map<String, Object> addressMap = new HashMap<String, Object>();
                addressMap.put("type", entry.getKey());
                addressMap.put("from", entry.getValue()[0]);
                // May be null for an alias with no to address; null is accepted as an item value.
                addressMap.put("to", entry.getValue()[1]);

                CompositeData mailAddress = new CompositeDataSupport(MAIL_ADDRESS_TYPE, addressMap);

                // put rejects a row whose index value is already present; alias keys are unique,
                // so each row here is new.
                mailAddresses.put(mailAddress);
            }
            map.put("addresses", mailAddresses);

            TabularDataSupport mailSettings = new TabularDataSupport(MAIL_SETTINGS_TYPE);
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                Map<String, Object> settingMap = new HashMap<String, Object>();
                settingMap.put("key", entry.getKey());
                settingMap.put("value", entry.getValue());

                CompositeData mailSetting = new CompositeDataSupport(MAIL_SETTING_TYPE, settingMap);

                mailSettings.put(mailSetting);
            }
            map.put("settings", mailSettings);

            return new CompositeDataSupport(TYPE, map);

        } catch (OpenDataException e) {
            throw new RuntimeException("Error when create CompositeData for MailServiceConfig", e);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show up in getSetting and
     * toOpenData.
     */
    public Map<String, String> getSettings() {
        return settings;
    }

}
