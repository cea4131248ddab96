package info.collide.archive;

import info.collide.archive.colorwebservice.CoLORWebService;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLOps;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;

/**
 * Usage: can be called as follows:
 * 
 * DeliveryType deliveryType = new CoLORDelivery();
 * 
 * ...
 * 
 * deliveryType.deliver(document);
 */

public class CoLORDelivery extends AbstractDBDelivery {

  private CoLORWebService webservice = WebServiceFactory.getInstance().getWebService();

  public CoLORDelivery() {
    super();
    this.connected = true;
  }

  public void deliver(Document document) throws DeliveryException {

    String data = "";
    try {
      // If encoding fails, nothing is sent to the service.
      data = encode(XMLOps.transformDocumentToString(document), "UTF-8");
    } catch (UnsupportedEncodingException e) {

      e.printStackTrace();
      throw new DeliveryException("Document could not be encoded", e);
    } catch (IOException e) {

      e.printStackTrace();
      throw new DeliveryException("Document could not be transformed", e);
    }
    // Session id 0 is always used for uploads.
    webservice.putDocument(data,0);
  }

  /**
   * The method creates the UniqueID and sends it to the webservice.
   * 
   * @param user
   * @return the reply of the webservice
   * @throws DeliveryException
   */
  public String registerUser(MetaDataUser user) throws DeliveryException {    
    
    UniqueID uid = new UniqueID();
    
    // A fresh unique id is generated for every registration call.
    return (webservice.registerUser(user.getLogin(), user.getPassword(), uid.getID()));    
  }
}
