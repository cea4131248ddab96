/*
 * Base for delivery targets: subclasses supply deliver and registerUser, and share the connected
 * flag and the encode helper, which nothing in this class ever sets or calls itself.
 */
package info.collide.archive;

import info.collide.archive.metadata.MetaDataUser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;

public abstract class AbstractDBDelivery implements DeliveryType {

  abstract public void deliver(Document doc) throws DeliveryException;

  protected boolean connected;

  protected String endpointURL;


  /**
   * Bytes come from text in the platform default charset and are read back in the given encoding;
   * readLine drops line breaks, so "a\nb" yields "ab", and empty text yields "".
   */
  protected String encode(String text, String encoding) throws UnsupportedEncodingException,
      IOException {
    String result = "";

    ByteArrayInputStream bis = new ByteArrayInputStream(text.getBytes());
    InputStreamReader isr = new InputStreamReader(bis, encoding);
    BufferedReader br = new BufferedReader(isr);
    String line;
    while ((line = br.readLine()) != null) {
      result += line;
    }
    br.close();
    isr.close();
    bis.close();

    return result;
  }


  public boolean isConnected() {
    return this.connected;
  }


  abstract public String registerUser(MetaDataUser user) throws DeliveryException;
}
