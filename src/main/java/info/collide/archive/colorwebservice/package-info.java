/**
 * Puts every JAXB-mapped element in this package into one shared, qualified XML namespace.
 */
@XmlSchema(namespace = "http://info/collide/archive/CoLORWebService", elementFormDefault = XmlNsForm.QUALIFIED)
package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
