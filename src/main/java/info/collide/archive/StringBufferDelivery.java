/*
 * Serializes a DOM document through the inherited transform into an in-memory StringWriter and
 * appends the resulting text to a caller-supplied StringBuffer, wrapping failures in
 * DeliveryException.
 */
package info.collide.archive;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * ArchiveService internal interface for putting String Buffers
 * 
 */
public class StringBufferDelivery extends FileSystemDelivery {
	private StringBuffer		target;
	private String				nameEncoding	= "ISO-8859-1";

	public StringBufferDelivery(StringBuffer target) {
		this.target = target;
	}

	public void deliver(Document document) throws DeliveryException {
		try {
			StringWriter stringWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(stringWriter);
			transform(document, streamResult);
			// Appends without clearing, so repeated deliveries into one buffer accumulate.
			target.append(stringWriter.getBuffer());
			stringWriter.flush();
			stringWriter.close();
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException extends IOException, so this catch must stay above the
			// IOException one; nameEncoding is used only in this message.
			throw new DeliveryException("Name encoding not supported (" + nameEncoding + ")", e);
		} catch (TransformerException e) {
			throw new DeliveryException("Errors during transformation", e);
		} catch (IOException e) {
			throw new DeliveryException("Errors during file writing", e);
		}
	}

}
