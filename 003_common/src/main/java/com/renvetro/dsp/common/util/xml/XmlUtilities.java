package com.renvetro.dsp.common.util.xml;

import com.renvetro.dsp.common.util.CommonUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class XmlUtilities {
	/**
	 * Logged under the CommonUtilities category, not this class.
	 */
	private static Logger logger = Logger.getLogger(CommonUtilities.class);
	
	/**
	 * Unmarshals an XML file with JAXB.
	 * 
	 * @param schemaPackage
	 *            the package of the JAXB generated classes.
	 * @param file
	 *            the XML file, looked up in the classpath or the config folder
	 * @return the value of the unmarshalled JAXB element.
	 */
	public static Object parseXml(String schemaPackage, String file)
			throws Exception {
		Object obj = null;
		// The classpath is tried first. The config folder relative to the working directory is the
		// fallback.
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file);
		try {
			URL fileUrl = Thread.currentThread().getContextClassLoader().getResource(file);
			if (in == null) {// fall back to the config folder
				File f = new File("config/" + file);
				if (f.exists()) {
					in = new FileInputStream(f);
					fileUrl = f.toURI().toURL();
				}
			}
			if (in == null) {
			    throw new FileNotFoundException("can't find "+file+" in classpath or config folder");
			}
			logger.debug(file+" is in URL: "+fileUrl);
			JAXBContext jc = JAXBContext.newInstance(schemaPackage);
			Unmarshaller u = jc.createUnmarshaller();
			// Expects the root to unmarshal to a JAXBElement. A root class that unmarshals to
			// itself fails this cast.
			JAXBElement<?> poElement = (JAXBElement<?>) u.unmarshal(in); 
			obj = poElement.getValue();
		} finally {
			// The stream is closed on success and on failure alike.
			if (in != null) {
				in.close();
			}
		}
		return obj;
	}
}
