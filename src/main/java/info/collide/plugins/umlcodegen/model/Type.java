/*
 * Common contract for parameter and return types with XML support.
 */
package info.collide.plugins.umlcodegen.model;

import info.collide.xml.XMLSerializable;

public interface Type extends XMLSerializable {
	public String getTypeString();

	void setName(String name);

}
