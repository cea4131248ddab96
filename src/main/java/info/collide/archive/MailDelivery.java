package info.collide.archive;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Delivery that keeps the serialized document as a mail attachment string.
 *
 */
public class MailDelivery extends FileSystemDelivery {
	/**
	 * Holds the last serialized document. It is empty until deliver succeeds, and each call
	 * replaces it.
	 */
	private String mailAttachment = new String();

	/**
	 * serializes the document into the mail attachment
	 *
	 * @param document document to serialize
	 */
	@Override
	public void deliver(Document document) throws DeliveryException {
		// Create StreamResult that writes into memory
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// No file is written here. transform applies indentation and nameEncoding, and decoding
		// with nameEncoding matches the declared encoding.
		StreamResult stream = new StreamResult(baos);
		//transform document into bytestream and pass it to String
		try{
		  this.transform(document, stream);
		  this.mailAttachment = baos.toString(this.nameEncoding);
		}  catch (TransformerException e) {
		    e.printStackTrace();
		    throw new DeliveryException("Errors during transformation", e);
		} catch (UnsupportedEncodingException e){
		    e.printStackTrace();
		    throw new DeliveryException("Name encoding not supported ("+nameEncoding+")", e);
		}
	}
	

	/**
	 * @return the serialized document
	 */
	public String getMailAttachment() {
		return this.mailAttachment;
	}
}
