/*
 * Empty JAXB request wrapper for getAllLanguages; the operation sends no parameters, so no fields.
 */
package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllLanguages")
public class GetAllLanguages {

}
