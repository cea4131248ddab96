/*
 * Single-method contract for sending a built DOM document to a target.
 */
package info.collide.archive;

import org.w3c.dom.Document;

public interface DeliveryType {

  public void deliver(Document doc) throws DeliveryException;

}
