package info.collide.archive.lor;

import info.collide.archive.AbstractDBBrowser;
import info.collide.archive.AbstractDBDelivery;
import info.collide.archive.CoLORBrowser;
import info.collide.archive.CoLORDelivery;
import info.collide.archive.EJBBrowser;
import info.collide.archive.EJBDelivery;
import info.collide.archive.ExistBrowser;
import info.collide.archive.ExistDelivery;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class stores a reference to a remote repository. Keep in mind that only
 * static information are stored here, because this class is an information
 * object. If you want the current active repository, please use directly the
 * Repositories.getCurrentRepository()-Methode. This methode is part of the singelton
 * pattern.
 */
public class Repository
{
  /**
   * Describes the name of the remote repository.
   */
  private String name;
  
  /**
   * The URL of the remote repository.
   */
  private String url;
  
  /**
   * The browser for remote access.
   */
  private AbstractDBBrowser browser;
  
  /**
   * The delivery type of this repository.
   */
  private AbstractDBDelivery deliveryType;
  
  /**
   * Creates a new object of this class. Initialize this object the methode
   * configureByXML().
   */
  public Repository()
  {
  }

  /**
   * Gets the name of the remote repository.
   * @return
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the name of the remote repository.
   * @param name
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Gets the URL of the remote repository.
   * @return
   * The URL as a string object.
   */
  public String getUrl()
  {
    return url;
  }

  /**
   * Sets the URL of the remote repository.
   * @param url
   * The new URL as a string object.
   */
  public void setUrl(String url)
  {
    this.url = url;
  }
  
  /**
   * Returns the browser used for remote access to this repository.
   * @return
   */
  public AbstractDBBrowser getBrowser()
  {
    return this.browser;
  }
  
  /**
   * Returns the delivery type of this repository.
   * @return
   * The type of the delivery. The return value is AbstractDBDelivery because
   * there are different delivery types.
   */
  public AbstractDBDelivery getDeliveryType()
  {
    return deliveryType;
  }
  
  /**
   * Configures this repository from its XML node: name, URL, browser and
   * delivery type.
   * @param configuredata
   */
  public void configureByXML(Node configuredata)
  {
    // Each child element is read by name; a missing Browser or DeliveryType child leaves b or d
    // null and the equals calls below throw.
    String b=null, d=null;
    
    NodeList children = configuredata.getChildNodes();

    for (int i = 0; i < children.getLength(); i++)
    {
      Node element = children.item(i);
      
      if (element.getNodeName().equals("URL"))
      {
        // Reads only the first text child, so an empty element such as <URL/> throws.
        url = element.getFirstChild().getNodeValue();
      }
      
      if (element.getNodeName().equals("Name"))
      {
        name = element.getFirstChild().getNodeValue();
      }
      
      if (element.getNodeName().equals("Browser"))
      {
        b=element.getFirstChild().getNodeValue();
      }
      
      if (element.getNodeName().equals("DeliveryType"))
      {
        d=element.getFirstChild().getNodeValue();
      }

    }
    
    // Create selected browser object
    if (b.equals("ExistBrowser"))
    {
      browser = new ExistBrowser(url);
    }
    else if (b.equals("EJBBrowser"))
    {
      browser = new EJBBrowser(url);
    }
    else if (b.equals("CoLORBrowser"))
    {
      // The CoLOR browser and delivery are built without the configured URL; the URL is set later
      // via setEndpointURL at login.
      browser = new CoLORBrowser();
    }

    // create selected delivery object
    if (d.equals("ExistDelivery"))
    {
      deliveryType = new ExistDelivery(url);
    }
    else if (d.equals("EJBDelivery"))
    {
      deliveryType = new EJBDelivery(url);
    }
    else if (d.equals("CoLORDelivery"))
    {
      deliveryType = new CoLORDelivery();
    }
  }
  
  /**
   * The display name, e.g. for the login dialog list; it is null until configureByXML has read a
   * Name.
   */
  @Override
  public String toString()
  {
    return this.name;
  }
}
