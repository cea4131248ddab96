package info.collide.archive.colorwebservice;

import java.io.IOException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UnsupportedEncodingException complex type.
 * </p>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnsupportedEncodingException")
public class UnsupportedEncodingException extends IOException {

}
