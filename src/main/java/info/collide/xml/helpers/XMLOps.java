package info.collide.xml.helpers;

import info.collide.xml.XMLRootElement;
import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * This is a utility class where useful helper classes are grouped. 
 * 
 * As of now this class is a way to deal with the import-export function 
 * of the <code>XMLFragment</code> class. <code>XMLFragment</code> returns 
 * <code>String</code>, while other function of this package needs a document
 * to work with. Therefore two function transform either of both formats to
 * the other.
 *
 */
public class XMLOps {	
	
	// value containing the encoding used to load or save files
	private static String nameEncoding = "UTF-8";
	
	
	/**
	 * This function is used to create stand-alone XML documents
	 * out of the XMLFragment exports. It builds up a simple
	 * document structure around the given object's XML node
	 * using the specified name as tag at the top of the document
	 * and returns it as string.
	 * @param document the object to create a document out of
	 * @param rootElem the name of the root element
	 * @return
	 */
	public static String transformXMLSerializableToString (XMLSerializable document, String rootElem) {
		// On ParserConfigurationException or NullPointerException the result stays the empty
		// string, and nothing is reported.
		String res = "";
		try {
			Document doc = 	new BindingParser().newDocument();
			Element elem = doc.createElement(rootElem);
			// The object writes its nodes into elem before elem is attached to the document.
			document.writeToXMLTree(elem);
			// A document takes only one element child, so elem is its single root.
			doc.appendChild(elem);
			res = transformDocumentToString(doc);
		} catch (ParserConfigurationException pce) {
		} catch (NullPointerException npe) {
		}
		return res;
		
	}
	
	/**
	 * Serializes an object and transforms it to a string for later back transformation into
	 * the original object. If there are more than one child at the root level, they will 
	 * all appear in the string. This method is part of the automated (de)serialization process 
	 * of objects implementing <code>XMLSerializable</code>, like 
	 * {@see info.collide.schro.XMLDocument} and 
	 * {@see info.collide.dlux.model.SchroObjectWrapper}
	 * 
	 * @see info.collide.xml.XMLSerializable
	 * 
	 * @param serializableObj
	 * @return
	 */
	public static String transformXMLSerializableToString (XMLSerializable serializableObj) {
		String res = "";
		try {
			Document doc = 	new BindingParser().newDocument();
			Element dummyElement = doc.createElement("dummyRoot");
			serializableObj.writeToXMLTree(dummyElement);
			// When nothing is written, the result is "". A single child is written alone. With
			// several children, the dummyRoot element is written around them.
			if(dummyElement.getFirstChild() != null) {
				if(dummyElement.getChildNodes().getLength() > 1) {
					res = transformSourceToString(new DOMSource(dummyElement));
				}
				else res = transformSourceToString(new DOMSource(dummyElement.getFirstChild()));
			}

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * This function is used to create stand-alone XML documents
	 * out of the XMLFragment exports. It builds up a simple
	 * document structure around the given object and 
	 * returns it as string.
	 * @param document the object to create a document out of
	 * @return
	 */
	public static String transformXMLRootElementToString (XMLRootElement document) {
		String res = "";
		try {
			Document doc = 	new BindingParser().newDocument();
			document.writeToXMLTree(doc);
			res = transformDocumentToString(doc);
		} catch (ParserConfigurationException pce) {
			// fillInStackTrace moves the trace to this line, and toString gives only the class and
			// message. FINER is below the default INFO level, so the message is normally not
			// shown.
			Logger.getLogger("info.collide.archive").finer(pce.fillInStackTrace().toString());
		} catch (NullPointerException npe) {
			Logger.getLogger("info.collide.archive").finer(npe.fillInStackTrace().toString());
		}
		return res;
		
	}
	
	/**
	 * This function takes the given XML fragment (represented by a
	 * string) and creates a XML document out of it that can be used in
	 * further behaviors.
	 * @param request the XML fragment as string
	 * @return the XML document with the fragment applied
	 */
	public static Document transformStringToDocument(String request) {
		DocumentBuilderFactory factory  = DocumentBuilderFactory.newInstance();
		Document doc = null;
		
		try {
			factory.setIgnoringElementContentWhitespace(true);
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Any failure, including a null request, is caught: the stack trace is printed and
			// null is returned, so callers must check for null.
			doc = builder.parse(new InputSource(new StringReader(request)));
							
		} catch (Exception exn) { 
			exn.printStackTrace(); 
		}
						
		return doc;
	}
	
	/** Convert DOM-Tree to Text String. <br>
	 *  Used for preparing send of new Documents. (XMLFragment.exportModel)<br>
	 *  <br>
	 *  This method manages the document's doctype: if the document has one,
	 *  the file name of its systemId is written as DOCTYPE.
	 * 
	 * @param doc the document as java xml document
	 * @return
	 */
	public static String transformDocumentToString(Document doc) 
	{	
		String res = null;
				
	    try	{
	        DOMSource source = new DOMSource(doc);
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
   	        StreamResult result = new StreamResult(output);
	        
	        // A new Transformer is made on each call. Transformers are not thread-safe, so one
	        // must not be shared between threads.
	        Transformer trans = TransformerFactory.newInstance().newTransformer();
	        
	        Properties properties = new Properties();
	        properties.setProperty(OutputKeys.INDENT, "yes");
	        properties.setProperty(OutputKeys.ENCODING, nameEncoding);
	        // This namespaced property sets an indent of 2 on transformers that recognize it.
	        properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	        
	        // build doctype-system attribut
	        if(doc.getDoctype() != null) {
	        	// Only the last path segment of the systemId is kept: "dtd/model.dtd" gives
	        	// "model.dtd". A null systemId throws NullPointerException, which is rethrown
	        	// below.
	        	String systemValue = new File(doc.getDoctype().getSystemId()).getName();
	        	trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemValue);
	        	
	        }
	        
	        trans.setOutputProperties(properties);
	        trans.transform(source, result);
	        
	        // The bytes are decoded as UTF-8, which must match the encoding set from nameEncoding.
	        res = new String(output.toByteArray(), "UTF-8");
	        
	        output.flush();
	        output.close();
	               	        
	    }
	    catch (TransformerConfigurationException tce) { }
	    catch (TransformerException te)	{ }
	    catch (IOException e) { }
	    catch (NullPointerException npe) 
	    {
	    	throw npe;
	    }
	    
	    return res;
	}
	
	
	/**
	 * Writes any source as indented text without an XML declaration. On failure it prints the
	 * stack trace and returns "".
	 */
	public static String transformSourceToString(Source source) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
	    StreamResult result = new StreamResult(output);
	    String res = "";
	    try {
	    Transformer trans = TransformerFactory.newInstance().newTransformer();
	    
	    Properties properties = new Properties();
        properties.setProperty(OutputKeys.INDENT, "yes");
        properties.setProperty( OutputKeys.ENCODING, nameEncoding );
        properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        
        // suppress declaration element
        properties.setProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
        
        trans.setOutputProperties(properties);
        
	    trans.transform(source, result);
	        
	    // Decodes with the same charset the transformer was told to write.
	    res =		output.toString(nameEncoding);
	   
	    output.flush();
	    output.close();
	    }	catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Reads the file as UTF-8 whatever its XML declaration says. Line ends become '\n'. Any
	 * failure, such as a missing file, gives null.
	 */
	public static Document loadFile(File file){
		Document result = null;
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), nameEncoding));
			StringBuffer sb = new StringBuffer();
			  String str;
			  while ((str = in.readLine()) != null) {
			      sb.append(str).append('\n');
			  }
			  in.close();
			  result = XMLOps.transformStringToDocument(sb.toString());
			
		}catch (Exception e) {
		}
		return result;
	}
	/**
	 * Building document out of URL, which could also point to a file.
	 * @param file
	 * @return
	 */
	public static Document loadFile(URL file){
		Document result = null;
		try{
			// openConnection also handles file: URLs, so local files can be loaded this way.
			URLConnection  urlconnection = file.openConnection();
			InputStreamReader iSR = new InputStreamReader(urlconnection.getInputStream(), nameEncoding);
			BufferedReader in = new BufferedReader(iSR);
			StringBuffer sb = new StringBuffer();
			  String str;
			  while ((str = in.readLine()) != null) {
			      sb.append(str).append('\n');
			  }
			  in.close();
			  // A parse failure also gives null.
			  result = XMLOps.transformStringToDocument(sb.toString());
			
		}catch (Exception e) {
		}
		return result;
	}
	/**
	 * Writes a Document to a File.
	 * The documents will property set to utf-8, regardless of their content.
	 * @param targetFile
	 * @param resultDoc
	 */
	public static void saveFile(File targetFile, Document resultDoc){
		try {
			// The writer encodes in nameEncoding, the same encoding transformDocumentToString puts
			// in the XML declaration.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile), nameEncoding));
			out.write(transformDocumentToString(resultDoc));
			out.close();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	

}
