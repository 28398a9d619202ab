/*
 * Empty JAXB binding for schema type DBIndexComplexType; it declares no fields, so no content is
 * bound.
 */
package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBIndexComplexType")
public class DBIndexComplexType {


}
