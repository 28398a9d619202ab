/*
 * Empty JAXB binding for schema type DBConstrainComplexType; it declares no fields, so no content
 * is bound.
 */
package com.renvetro.dsp.common.config.global;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBConstrainComplexType")
public class DBConstrainComplexType {


}
