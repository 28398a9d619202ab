/*
 * Splits an OQL query into sub-queries using the DSP splitter. A single lazily created instance is
 * kept. Its constructor makes sure the shared DSP client configuration is loaded, reading the file
 * named by "app-config-file-new" when no configuration exists yet, so the splitter can work from
 * it.
 */
package zallarex.messaging.jdbc.gemfire;

import com.renvetro.dsp.client.core.DSPClientCommonConfig;
import com.renvetro.dsp.client.gemfire.DSPOQLSplitter;

import zallarex.messaging.gemfire.util.GemfireConfigFileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 * The default split OQL process is based on DSP split function, if you wanna split your own OQL, 
 * you can implements [{@link zallarex.messaging.jdbc.gemfire.RegionSpliter}] by yourself.
 * 
 * 
 *
 */
class DSPRegionSpliter implements RegionSpliter{

	private GemfireConfigFileUtil gutil = GemfireConfigFileUtil.getInstance();
	private final static Logger logger = Logger.getLogger(DSPRegionSpliter.class);
	
	private DSPClientCommonConfig dspClientConfig = null;
	
	/**
	 * Shared instance; only the properties of the first `getInstance` call that creates it are
	 * used, and later calls ignore theirs.
	 */
	private static  DSPRegionSpliter inst = null;
	
	public static DSPRegionSpliter getInstance(Properties prop) throws Exception{
		// The null check is not synchronized.
		if(inst == null){
			inst = new DSPRegionSpliter(prop);
		}
		return inst;
	}
	
	private DSPRegionSpliter(Properties prop) throws Exception{
		String key = prop.getProperty("app-config-file-new");
		dspClientConfig = DSPClientCommonConfig.getInstance();
		if (dspClientConfig == null) {
			// A failure to locate the file is thrown out of the constructor, so no instance is
			// stored and the next call tries again.
			URL fileUrl = gutil.retrieveAnyFileURL(key);
			InputStream inputStream = null;
			try {
				inputStream = fileUrl.openStream();
				dspClientConfig = DSPClientCommonConfig.getInstance(inputStream);
			} catch (IOException ex) {
				SplitSupportStatement.LOGGER.warn("", ex);
			} finally{
				if(inputStream!= null) try{
					inputStream.close();
				}catch(IOException ex){
					
				}
			}
		}
	}
	
	@Override
	public List<String>	split(String oql) throws Exception {
		// A new splitter per call, so calls do not share splitting state.
		DSPOQLSplitter splitter = new DSPOQLSplitter(oql);
		return splitter.getSplitOQLs();
	}

}
