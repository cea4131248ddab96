/*
 * Marks XML-serializable objects that also hand out one wrapped value through getValue.
 */
package info.collide.xml.helpers;

import info.collide.xml.XMLSerializable;

import java.io.Serializable;

public interface XMLWrapper extends XMLSerializable, Serializable{

		public Object getValue();
}
