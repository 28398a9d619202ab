/*
 * Resolves the CMD region for a business region path, as a proxy region built from the shared DSP
 * client configuration. `init` reuses that configuration if it already exists, and otherwise loads
 * it from the file named by the "app-config-file-new" property. `init` must run before any lookup.
 */
package zallarex.messaging.jdbc.gemfire;

import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.gemfire.DSPRegionFactory;
import com.gemstone.gemfire.cache.Region;

import zallarex.messaging.gemfire.util.GemfireConfigFileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Jdbc CMD region factory for DSP region
 * 
 *
 */
public class CMDRegionProvider implements JdbcCMDRegionFactory {
    private static final Logger logger = Logger.getLogger(CMDRegionProvider.class);
    /**
     * Stays null until `init` runs; a lookup made before then fails on it.
     */
    private DSPClientCommonConfig config = null;

    @Override
    public Region getCMDRegionByBizRegion(String bizRegionPath_) {
        try {
            // The configuration maps the business path to a CMD region name, which the factory
            // turns into a proxy region. Lookup failures become unchecked exceptions that keep the
            // cause.
            return DSPRegionFactory.getProxyRegion(config.getCMDRegion(bizRegionPath_));
        } catch (DSPException e) {
            throw new RuntimeException("Can't not get publish proxy region for " + bizRegionPath_, e);
        }
    }

    @Override
    public void init(Properties prop) {
        GemfireConfigFileUtil gutil = GemfireConfigFileUtil.getInstance();
        String key = prop.getProperty("app-config-file-new");

        // A configuration already loaded elsewhere in the process is reused and no file is read.
        config = DSPClientCommonConfig.getInstance();
        if (config == null) {
            URL fileUrl = null;
            try {
                fileUrl = gutil.retrieveAnyFileURL(key);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("Retrive app-config-file failed.", e);
            }

            InputStream inputStream = null;
            try {
                inputStream = fileUrl.openStream();
                // Builds the shared configuration from the stream; any failure here aborts `init`
                // with the key in the message.
                config = DSPClientCommonConfig.getInstance(inputStream);
            } catch (Exception ex) {
                throw new RuntimeException("Can't initial the DSP with " + key, ex);
            } finally {
                // The stream is closed whether or not loading succeeded, and an error while
                // closing it is ignored.
                if (inputStream != null) try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

}
