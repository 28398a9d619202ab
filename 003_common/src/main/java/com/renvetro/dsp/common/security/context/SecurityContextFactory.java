/*
 * Builds SecurityContext objects whose Properties describe where the caller runs. getContext picks
 * the class by ContextType, calls setCallback to fill its Properties, and returns it; callers then
 * read the result through getCallback. The EAST context records the server location and server
 * name from ServerConfigUtil, plus its type. The default context records only its type and hands
 * out an empty Properties.
 */
package com.renvetro.dsp.common.security.context;

import com.renvetro.dsp.common.config.ServerConfigUtil;

import java.util.Properties;

public class SecurityContextFactory {
    private static SecurityContext context;
    public final static String CONTEXTTYPE = "ContextType";

    /**
     * Every call creates a new context and overwrites the static field, so the field holds only
     * the latest result; calls take turns, so each returns the context it made. Any type other
     * than EAST, including LDAP, gets a DefaultContext.
     */
    public static synchronized SecurityContext getContext(ContextType type) {
        switch (type) {
        case EAST:
            context = new ES2DSPSecurityContext();
            break;
        default:
            context = new DefaultContext();
            break;
        }
        context.setCallback();

        return context;
    }

    public static interface SecurityContext {
        public void setCallback();

        public Properties getCallback();
    }

    public static class ES2DSPSecurityContext extends DSPSecurityContext {
        @Override
        public void setCallback() {
            super.setCallback();
            // Runs after the parent fills location and cacheserver, so the returned Properties
            // hold all three keys.
            this.prop.put(CONTEXTTYPE, ContextType.EAST);
        }

        @Override
        public Properties getCallback() {
            return prop;
        }
    }

    public static class DefaultContext implements SecurityContext {
        private Properties prop = new Properties();

        @Override
        public Properties getCallback() {
            // Each call returns a new empty Properties; the prop filled by setCallback is not
            // handed out.
            return new Properties();
        }

        @Override
        public void setCallback() {
            prop.put(CONTEXTTYPE, ContextType.DEFAULT);
        }
    }

    public static abstract class DSPSecurityContext implements SecurityContext {

        /**
         * Package-visible so subclasses can add keys after the base setCallback fills it.
         */
        Properties prop = new Properties();

        private String getCurrentLocation() {
            return ServerConfigUtil.getLocation();
        }

        private String getCurrentServer() {
            return ServerConfigUtil.getInstance().getServerName();
        }

        public Properties getCallback() {
            return prop;
        }

        public void setCallback() {
            prop.put("location", this.getCurrentLocation());
            prop.put("cacheserver", this.getCurrentServer());
        }
    }

    public enum ContextType {
        EAST, LDAP, DEFAULT
    }

}
