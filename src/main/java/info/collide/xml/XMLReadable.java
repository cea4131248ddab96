/*
 * Contract for objects that set up their own state from a DOM element.
 */
package info.collide.xml;

import org.w3c.dom.Element;

public interface XMLReadable {
    public void configureByXML(Element root);

}
