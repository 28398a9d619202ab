/**
 * Sets the default XML namespace JAXB uses for bound types in this package.
 */
@XmlSchema(namespace = "http://www.dsp.renvetro.com/DSPGlobalInfo")
package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlSchema;
