package info.collide.plugins.mindmap;

import info.collide.util.UniqueID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Model implementation for the ContactNode of the MindMap example.
 *
 * In addition to the standard Node properties, Nodes of this type have
 * Contact-specific properties:
 * Contact name, address and email-address
 *
 */
public class ContactNodeModel extends MindMapNodeModel {

  /** name of the contact **/
  private String name;

  /** address of the contact **/
  private String address;

  /** email-address of the contact **/
  private String email;

  static final String DEFAULT_NAME = "--";

  static final String DEFAULT_ADDRESS = "--";

  static final String DEFAULT_EMAIL = "--";


  {
    // The instance initializer runs before every constructor body, so each of the three fields
    // starts as "--" unless a constructor sets it.
    name = DEFAULT_NAME;
    address = DEFAULT_ADDRESS;
    email = DEFAULT_EMAIL;
  }

  /**
   * Constructor for the ContactNodeModel
   */
  public ContactNodeModel() {
    super();
  }

  /**
   * Constructor for the ContactNodeModel, setting the text property
   *
   * @param text text of the Node
   */
  public ContactNodeModel(String text) {
    super(text);
  }

  /**
   * Constructor for the ContactNodeModel, setting the ID
   *
   * @param id id of the Node
   */
  public ContactNodeModel(UniqueID id) {
    // Passes null as the text, the default font size where the font name is expected, and the
    // default style. Name, address and email take the "--" defaults.
    this(id, null, DEFAULT_FONT_SIZE, DEFAULT_FONT_STYLE, DEFAULT_NAME, DEFAULT_ADDRESS, DEFAULT_EMAIL, DEFAULT_ALIGN);
  }

  /**
   * Constructor for the ContactNodeModel
   *
   * @param id id of the Node
   * @param name name of the contact
   * @param address address of the contact
   * @param email email-address of the contact
   */
  public ContactNodeModel(UniqueID id, String font, int fontsize, int style, String name, String address, String email, int align) {
    // The superclass gets a null text; a contact's content lives in name, address and email.
    super(id, null, font, style, fontsize, align);
    this.name = name;
    this.address = address;
    this.email = email;
  }

  /**
   * Gets the name
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name
   *
   * @param name The name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets the address
   * @return address
   */
  public String getAddress() {
    return address;
  }

  /**
   * Sets the address
   *
   * @param address The address to set
   */
  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Gets the email address
   * @return email
   */
  public String getEmail() {
    return email;
  }

  /**
   * Sets the email address
   *
   * @param email The email address to set
   */
  public void setEmail(String email) {
    this.email = email;
  }

  /**
   *
   * @see info.collide.graph.NodeModel#configureByXML(Element)
   */
  public void configureByXML(Element xmlModel) {
    NodeList children = xmlModel.getChildNodes();

    //backward compatibility for old file versions (MindMapExample)
    if (xmlModel.getAttribute("ID").equals("")) {
      // Old format reads by fixed child position: child 0 holds the ID, and children 4, 5 and 6
      // hold address, name and email. Any missing child or text node throws.
      super.setID(children.item(0).getFirstChild().getNodeValue());
      address = children.item(4).getFirstChild().getNodeValue();
      name = children.item(5).getFirstChild().getNodeValue();
      email = children.item(6).getFirstChild().getNodeValue();
    }
    else {
      super.configureByXML(xmlModel);

      //configure according to XML
      email=xmlModel.getAttribute("email");
      address=xmlModel.getAttribute("address");
      name=xmlModel.getAttribute("name");
    }
  }

  /**
   * writes the own contents as XML into the given element
   *
   * @param xmlModel an XML-Element
   */
  public void writeXMLAttributes(Element xmlModel) {
    super.writeXMLAttributes(xmlModel);

    // write xml
    xmlModel.setAttribute("email",email);
    xmlModel.setAttribute("address",address);
    xmlModel.setAttribute("name",name);
  }
}
