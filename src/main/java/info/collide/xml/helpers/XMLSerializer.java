package info.collide.xml.helpers;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This is a special {@see info.collide.xml.XMLSerializable} implementation that can handle 
 * "ordinary" classes like those implementing {@see java.io.Serializable}. Thus, new user defined 
 * classes can be included into the model without having to modify them to implement the 
 * {@see info.collide.xml.XMLSerializable} interface first.
 * <br />
 * Number, Boolean and String objects are fully supported while anything else will be serialized as binary data. 
 * Thus, unkown classes need to implement {@see java.io.Serializable} and for a limited number of classes 
 * from the Java toolkit, a special (de)serializer has been provided as well.
 * 
 * @see java.io.Serializable
 * @see info.collide.xml.XMLSerializable
 * 
 *
 */
public class XMLSerializer implements XMLSerializable{

	/**
	 * Lets through only the classes that the program's serialized objects are made of; binary
	 * content holding any other class is refused.
	 */
	public static final ObjectInputFilter PROGRAM_CLASSES = ObjectInputFilter.Config.createFilter(
			"info.collide.**;org.gjt.fredgc.**;java.lang.*;java.util.*;java.awt.*;java.awt.color.*;java.io.File;java.io.Serializable;javax.swing.ImageIcon*;!*");

	private UniqueID uid;
	
	private Object object;
	
	public Object getObject(){
		return object;
	}
	
	public void setObject(Object object){
		
		if(isSerializable(object.getClass())){
			this.object = object;
		}
		else {
			throw new IllegalArgumentException("Objects of type "+object.getClass()+" cannot be serialized with this class.");
		}
	}
	
	/**
	 * Returns a (de)serialized object based on an (sub)element of a document. Used mainly in
	 * automated non-XMLSerializable processing of the model, e.g. 
	 * {@see info.collide.schro.XMLDocument}
	 * 
	 * @param configuredata
	 * @return
	 */
	public static Object deserialize(Element configuredata){
		
			if(configuredata.getNodeName().equals("XMLSerializer")){
				XMLSerializer serializer = new XMLSerializer();
				serializer.configureByXML(configuredata);
				return serializer.object;
			}
			else{
				try {
					BindingParser parser = new BindingParser();
					return parser.createObject(configuredata);
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return null;
			}
		
	}
	
	/**
	 * Determine whether or not an object of the given class can be handled through the (de)serialization mechanisms provided by
	 * the {@see info.collide.xml.helpers.XMLSerializer} class.
	 * 
	 * @param clazz
	 * @return
	 */
	public static boolean isSerializable(Class clazz){
		if(XMLSerializable.class.isAssignableFrom(clazz)){
			return true;
		}
		if(Serializable.class.isAssignableFrom(clazz)){
			return true;
		}
		if(getSerializer(clazz) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Automatically serialize anything to an XML tree.
	 * @param objectToSerialize
	 * @param parent
	 */
	public static void serialize(Object objectToSerialize, Element parent){
		if(objectToSerialize instanceof XMLSerializable){
			((XMLSerializable)objectToSerialize).writeToXMLTree(parent);
		}
		else{
			XMLSerializer serializer = new XMLSerializer();
			serializer.setObject(objectToSerialize);
			serializer.writeToXMLTree(parent);
		}
	}

	private static Class getSerializer(Class clazz){
		if(clazz == Vector.class){
			return VectorSerializer.class;
		}
		return null;
	}
	
	public void configureByXML(Element configuredata) {
		try{
			object = null;
			Class c = Class.forName(configuredata.getAttribute("serializedClass"));
			Element childElement = null;
			NodeList children = configuredata.getChildNodes();
			for(int i=0;i<children.getLength();i++){
				if(children.item(i) instanceof Element){
					childElement = (Element)children.item(i);
				}
			}
			if(Number.class.isAssignableFrom(c) || Boolean.class.isAssignableFrom(c) || String.class.isAssignableFrom(c)){
				Constructor constructor = c.getConstructor(new Class[]{String.class});
				object = constructor.newInstance(new Object[]{configuredata.getTextContent()});	
			}
			else if(getSerializer(c) != null){
				XMLSerializer serializer = ((XMLSerializer)getSerializer(c).newInstance());
				serializer.configureByXML(childElement);
				object = serializer.object;
			}
			else if(Serializable.class.isAssignableFrom(c)){
				byte[] bytes = ElementFactory.resolveBinaryElement(childElement);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				ois.setObjectInputFilter(PROGRAM_CLASSES);
				object = ois.readObject();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public void writeToXMLTree(Element parent) {
		
		String classname = getClass().getName();
		classname = classname.substring(classname.lastIndexOf(".")+1);
		Element thisnode = parent.getOwnerDocument().createElement(classname);
		parent.appendChild(thisnode);
		
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
	}
	
	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("package",getClass().getPackage().getName());
		thisnode.setAttribute("serializedClass", object.getClass().getName());
	}
	
	public void writeXMLChildren(Element thisnode) {
		if(object instanceof Number || object instanceof Boolean || object instanceof String ){
			Text text = thisnode.getOwnerDocument().createTextNode(object.toString());
			thisnode.appendChild(text);			
		}
		else if(getSerializer(object.getClass()) != null){
			try {
				XMLSerializer serializer = ((XMLSerializer)getSerializer(object.getClass()).newInstance());
				serializer.setObject(object);
				serializer.writeToXMLTree(thisnode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else if(object instanceof Serializable){
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				byte[] bytes = baos.toByteArray();
				Element element = ElementFactory.createBinaryElement("Content",thisnode, bytes);
			
				thisnode.appendChild(element);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
		}
		else{
		throw new IllegalArgumentException("Object is not XML serializable with this class.");
		}
	}

	public String getID() {
		if (uid == null) {
			uid = new UniqueID();
		}
		return uid.toString();
	}

}
