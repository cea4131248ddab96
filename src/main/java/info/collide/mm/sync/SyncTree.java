package info.collide.mm.sync;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.helpers.ElementFactory;
import info.collide.xml.parsers.BindingParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SyncTree represents a generic hierarchical structure.
 */
public class SyncTree implements Serializable, XMLSerializable
{
  /**
   * Unique identifier of this tree node, written to its XML form.
   */
  private UniqueID uid;

  /**
   * Synchronization label that contains the coupling location of
   * this tree node.
   */
  protected SyncLabel label;

  /**
   * Object that is associated with this tree node.
   */
  protected Object object;

  /**
   * List of child tree nodes this tree node is parent of.
   */
  protected List<SyncTree> children;

  /**
   * Constant that represents the root synchronization label.
   */
  public static final SyncLabel ROOT  = new SyncLabel("/");

  /**
   * Used as dummy object for synchronization labels.
   */
  public static final Serializable DUMMY = new SyncLabel(".");

  /**
   * An empty synchronization tree without child elements or
   * associated object, may be used as placeholder to avoid
   * null pointers.
   */
  public SyncTree() {}

  /**
   * Creates a new SyncTree object with the specified SyncLabel
   * and Object.
   * @param label SyncLabel that identifies this element
   * @param object Object that is associated with this element
   * @throws IllegalArgumentException If the parameter object is
   * not Serializable.
   */
  public SyncTree(SyncLabel label, Object object)
  {
    // Label and object are required, and the object must be Serializable. The no-argument
    // constructor leaves all of them null.
    if (label == null)
      throw new NullPointerException("label");
    if (object == null)
      throw new NullPointerException("object");
    if(!(object instanceof Serializable))
      throw new IllegalArgumentException("NotSerializableException: object");
    this.label  = label;
    this.object = object;
    // A null child list marks a leaf; the list is created on the first addChild or getChildren.
    this.children = null;
  }



  public void configureByXML(Element configdata) {
	  // The first child node is always read as the object and each later one as a nested SyncTree
	  // element, in the order writeXMLChildren writes them. The element needs at least one child
	  // and no whitespace text nodes.
	  NodeList children = configdata.getChildNodes();
	  
	  // Keeping the stored id lets getID write the same id again.
	  uid = new UniqueID(configdata.getAttribute("id"));

	  label = new SyncLabel(configdata.getAttribute("label"));
	  
	  if(children.item(0).getNodeName().equals("Point")) {
		  info.collide.xml.helpers.Point p = new info.collide.xml.helpers.Point();
		  p.configureByXML((Element)children.item(0));
		  object = p;		  
	  }
	  else if(children.item(0).getNodeName().equals("Dimension")) {
		  info.collide.xml.helpers.Dimension d = new info.collide.xml.helpers.Dimension();
		  d.configureByXML((Element)children.item(0));
		  object = d.getValue();		  
	  }	  
	  else if(children.item(0).getNodeName().equals("BINARY")
			  || (children.item(0) instanceof Element && "binary".equals(((Element)children.item(0)).getAttribute("format")))) {
		  // This matches the "BINARY" element that writeXMLChildren creates, or any element marked
		  // format="binary".
		  object = parseChildFromBinary(ElementFactory.resolveBinaryElement((Element)children.item(0)));		  
	  }
	  else
	  {
		  try {
			  // Any other element is built by BindingParser from classes under these two package
			  // prefixes. On failure the trace is printed and the object of a fresh tree stays
			  // null.
			  BindingParser parser = new BindingParser();
			  parser.addPackagePrefix("info.collide.mm.sync");
			  parser.addPackagePrefix("info.collide.freestyler.coupling");
			  object = parser.createObject((Element)children.item(0));
		  } catch (Exception ex) {
			  ex.printStackTrace();
		  }
	  }

	  // The loop starts at 1 because node 0 holds the object.
	  for (int i = 1; i < children.getLength(); i++) {
		  SyncTree tree = new SyncTree();
		  tree.configureByXML((Element) children.item(i));

		  // Children keep document order, because addChild appends and never sorts.
		  addChild(tree);
	  }
  }



  private Object parseChildFromBinary(byte[] array) {
	  // The bytes go through Java deserialization; any failure yields null, leaving the node
	  // without an object.
	  try {
		  ObjectInputStream objIn = new ObjectInputStream(new ByteArrayInputStream(array));
		  return objIn.readObject();
	  } catch (Exception ex) {
		  ex.printStackTrace();
	  }

	  return null;
  }

  
  /**
   * Adds a SyncTree object as child to this SyncTree object.
   * Each child of this object shares the same parent label.
   * This method initializes the child list to an empty child list if it
   * was null.
   * @param child SyncTree object that is a child of this object
   */
  public void addChild(SyncTree child)
  {
    if (child == null) throw new NullPointerException("child");
    // The list is created through generateList so that a subclass's list type is used.
    if (children == null) children = generateList();
    children.add(child);
  }


  /**
   * Determines the correct place for the child and returns its index.
   * @param child
   * @return index of the right place for the child
   */
  private int calculatePlaceForChild(SyncTree child) {
	  SyncLabel label = child.getLabel();
	  int i = 0;
	  // This finds the first child whose label is not lower than the new one. With "/a" and "/c",
	  // a new "/b" gets index 1. The child list must not be null.
	  while (i < children.size() && label.isHigher(children.get(i).getLabel())) {
		  i++;
	  }
	  
	  return i;
  }


  public void replaceChild(SyncTree old_child, SyncTree new_child) {
    // Removal matches by label and addChild appends, so the replacement always ends up last.
    removeChild(old_child);
    addChild(new_child);
  }


  /**
   * Removes a child from this synchronization tree.
   * If the tree contains no children after removal, the
   * children list is set to null.
   * @param child Child that is to be removed
   */
  public void removeChild(SyncTree child)
  {
    if (child == null) throw new NullPointerException("child");
    if (children == null) return;

    for (int i = 0; i < children.size(); i++)
    {
      SyncTree t = children.get(i);
      // Children are matched by label equality, not by identity.
      if (t.getLabel().equals(child.getLabel())) children.remove(t);
    }
    // An emptied list is reset to null so that isLeaf reports true again.
    if (children.isEmpty()) children = null;
  }

  /**
   * Helper method for generating a new List object.
   * Subclasses may override it to supply another list implementation.
   * @return new List object
   */
  protected List<SyncTree> generateList()
  {
    return new ArrayList<SyncTree>();
  }

  /**
   * Returns the Serializable object that is associated with this node.
   * @return Object that is associated with this node
   */
  public Object getObject()             { return this.object; }

  /**
   * Replaces the Serializable object that is associated with this node
   * with the specified object.
   * @param object new object to use
   */
  public void setObject(Object object)
  {
    if (object == null)
      throw new NullPointerException("object");
    if(!(object instanceof Serializable))
      throw new IllegalArgumentException("NotSerializableException: object");

    // The same rules as in the constructor apply: the object must be non-null and Serializable.
    this.object = object;
  }

  /**
   * Returns the SyncLabel of this object.
   * @return SyncLabel for this object
   */
  public SyncLabel getLabel()           { return this.label; }

  /**
   * Replaces the SyncLabel for this object with the specified one.
   * @param label new SyncLabel for this node
   * @throws NullPointerException If the label is null
   */
  public void setLabel(SyncLabel label) {
    if (label == null) throw new NullPointerException("label");
    this.label  = label;
  }

  /**
   * Returns the first child of this tree or null if this node
   * has no children.
   * @return first child of this node
   */
  public SyncTree getFirstChild()
  {
    if ((children == null) || children.isEmpty()) return null;
    return children.get(0);
  }

  /**
   * Returns the list of child elements, creating an empty list
   * if there was none.
   * @return list of child elements
   */
  public List<SyncTree> getChildren() {
	  if (children == null) {
		  // After this call isLeaf returns false even though no child exists.
		  children = generateList();
	  }
	  return children;
  }  

  /**
   * Returns the index of a given child element.
   * @param child child element to search
   * @return zero-based index of the element if found in
   * child list or -1 if not.
   */
  public int getIndexOfChild(SyncTree child)
  {
    if (children == null) return -1;
    // SyncTree does not override equals, so this finds only the same instance unless a subclass
    // overrides it.
    return children.indexOf(child);
  }

  /**
   * Returns the child element at the specified location.
   * If no child was set, null is returned.
   * @param index 0-based index of the child element
   * @return Child at the index location or null
   * @throws IndexOutOfBoundsException If the index is invalid
   */
  public SyncTree childAt(int index)
  {
    // This returns null only for a leaf; an empty list created by getChildren throws
    // IndexOutOfBoundsException for any index.
    if (children != null)
      return children.get(index);
    else
      return null;
  }


  /**
   * Returns an enumeration of all child elements of this tree node or
   * null if there are no child elements.
   * @return Iterator for the children element or null
   */
  public ListIterator<SyncTree> elements()
  {
    if (children == null) return null;
    return children.listIterator();
  }

  /**
   * Determines if this SyncTree is a leaf, i.e. has no child list.
   */
  public boolean isLeaf()
  {
    return children == null;
  }

  
  public int getChildCount()
  {
    if (children == null) return 0;
    return children.size();
  }

  public String toString()
  {
    return "<" + label + "," + object +
           " (" + ((object != null) ? object.getClass().toString() : "null") + ")>";
  }


  /**
   * Dumps the contents of this SyncTree object to a PrintStream.
   * @param stream PrintStream for output
   */
  public void dump(PrintStream stream)
  {
    dump(stream,"");
  }


  protected void dump(PrintStream stream, String space)
  {
    stream.println(space + this.toString());
    ListIterator<SyncTree> it = elements();
    if (it == null) return;

    String next_space = space + "  ";

    while (it.hasNext())
    {
      SyncTree child = it.next();
      child.dump(stream,next_space);
    }
  }
  
  public void writeToXMLTree(Element element){
    Document document = element.getOwnerDocument();
    Element thisnode = document.createElement("SyncTree");

    // getID creates an id on the first write when none was read from XML, so later writes reuse
    // it.
    thisnode.setAttribute("id", getID());
    element.appendChild(thisnode);

    writeXMLAttributes(thisnode);
    writeXMLChildren(thisnode);
  }
  
  public void writeXMLAttributes(Element thisnode){
		// A label is required; an unconfigured no-argument tree throws NullPointerException here.
		thisnode.setAttribute("label", label.toString());		
  }
  
  public void writeXMLChildren(Element thisnode){
	    try
		{
			// The object must come before the children because configureByXML reads the first
			// child as the object. If writing it fails, the exception is only printed and no
			// object element is written.
			if (object instanceof XMLSerializable)
			{
				((XMLSerializable)object).writeToXMLTree(thisnode);
			}
			else if(object instanceof java.awt.Point)
			{
				info.collide.xml.helpers.Point p = new info.collide.xml.helpers.Point((java.awt.Point)object);
				p.writeToXMLTree(thisnode);
			}
			else if(object instanceof java.awt.Dimension)
			{
				info.collide.xml.helpers.Dimension d = new info.collide.xml.helpers.Dimension((java.awt.Dimension)object);
				d.writeToXMLTree(thisnode);
			}
			else
			{
				// Any other object is Java-serialized into a binary element, which configureByXML
				// reads back with parseChildFromBinary.
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
				objOut.writeObject(object);
				Element binary = ElementFactory.createBinaryElement("BINARY", thisnode, byteOut.toByteArray());
				thisnode.appendChild(binary);
			}
		}
		catch (Exception ex)  {
			ex.printStackTrace();
		}
		
		
		
		if (children != null){
			for (int i=0; i<children.size(); i++){
				(children.get(i)).writeToXMLTree(thisnode);
			}
		}
  }
  
  public String getID(){
	  if (uid == null){
		  uid = new UniqueID();
	  }
	  return uid.toString();
  }
}
