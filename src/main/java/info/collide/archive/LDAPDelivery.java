/*
 * Delivery whose deliver method accepts a document and does nothing.
 */
package info.collide.archive;

import org.w3c.dom.Document;

public class LDAPDelivery implements DeliveryType {

	/**
	 * @see info.collide.archive.DeliveryType#deliver(org.w3c.dom.Document)
	 */
	@Override
	public void deliver(Document doc) throws DeliveryException {
	}
}
