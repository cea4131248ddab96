/*
 * Writes a DOM document to the target file in one of three forms, chosen by deliver: indented
 * plain XML, a zip archive holding a single XML entry, or GraphML produced by an XSL stylesheet
 * when the target name ends in "gml". Plain XML and in-memory output share transform, which
 * applies the indentation, encoding and doctype settings. The zip path serializes without those
 * settings. Each failure is rethrown as a DeliveryException, except an XML serialization error in
 * the zip path, which is wrapped in a RuntimeException.
 */
package info.collide.archive;

import info.collide.util.Utility;
import info.collide.xml.helpers.XMLOps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class FileSystemDelivery implements DeliveryType {
	private File target;
	protected String nameEncoding = "UTF-8";
	/**
	 * Chooses zip over plain XML output; it has no effect when the target name ends in "gml".
	 */
	private boolean compressed;

	/**
	 * Leaves target null, so deliver needs a target before it is called.
	 */
	FileSystemDelivery (){
	}
	
	public FileSystemDelivery(File target, boolean compressed){
		this.target = target;
		this.compressed = compressed;
	}
	
	public FileSystemDelivery(String filename){
		this.target = new File(filename);
		this.compressed = false;
	}
	
	@Override
	public void deliver(Document doc) throws DeliveryException {
		// The "gml" suffix is tested first, so "map.gml" becomes GraphML even when compressed is
		// true; the test has no dot, so "foogml" matches too.
		if (!target.getName().endsWith("gml")) {
			if (compressed == false){
				/*
				 * In case of non-zipped file
				 */
				deliverXML(doc);
			} else{
				/*
				 * In case of zipped file
				 */
				deliverZip(doc);
			}
		} else {
		    deliverGML(doc);
		}
	}

	private void deliverXML(Document doc) throws DeliveryException {
		try {
			// The writer uses the same charset that transform declares as the output ENCODING, so
			// the bytes written match the XML declaration.
			OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(target.getAbsolutePath()), nameEncoding); 
			transform(doc, new StreamResult(output));
			output.flush();
			output.close();
		} catch (UnsupportedEncodingException e) {
			throw new DeliveryException("Name encoding not supported ("+nameEncoding+")", e);
		} catch (FileNotFoundException e) {
			throw new DeliveryException("File not found or read-only ("+
					target.getAbsolutePath()+")", e);
		} catch (TransformerException e){
		    throw new DeliveryException("Errors during transformation", e);
		} catch (IOException e){
		    throw new DeliveryException("Errors during file writing", e);
		}
	}
	
	void transform(Document doc, StreamResult result) throws TransformerException{
		//Transformer gathering
		Transformer trans = TransformerFactory.newInstance().newTransformer();
		//build input
		DOMSource source = new DOMSource(doc);
		//add some properties
		Properties properties = new Properties();
		// Properties are collected here and applied together just before transforming.
		properties.setProperty(OutputKeys.INDENT, "yes");
		// The declared encoding must agree with the writer or stream the caller supplies.
		properties.setProperty(OutputKeys.ENCODING, nameEncoding);
		
		//Xalan-J specific propertie
		properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		
		//the file name of the document's system id is used as doctype-system of the output
		if (doc.getDoctype()!=null){
			// Only the last path segment is kept, e.g. a system id "/schemas/doc.dtd" is written
			// as "doc.dtd".
			String systemValue = new File(doc.getDoctype().getSystemId()).getName();
			trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemValue);
		}
		
		try {
			trans.setOutputProperties(properties);
			//transformation
			trans.transform(source, result);
		} catch (java.lang.NullPointerException nullpe) {
			// Shows the printed document in a dialog so a null attribute can be found, then
			// rethrows so the caller still sees the failure.
			JOptionPane.showMessageDialog(null, Utility.printDocument(doc),
					"Look for a null-statement in the attributes!",
					JOptionPane.ERROR_MESSAGE);
			throw nullpe;
		}
	}

	private void deliverZip(Document doc) throws DeliveryException {
		
		// The entry name comes from the target name with its last extension replaced, e.g.
		// "session.zip" becomes entry "session.xml", and "session" becomes "session.xml".
		String filename = target.getName();
		int dot = filename.lastIndexOf(".");
		if (dot != -1) filename = filename.substring(0, dot);
		filename = filename + ".xml";
		
		try{
			FileOutputStream fileOut = new FileOutputStream(target);
	        ZipOutputStream zipOut = new ZipOutputStream(fileOut);
	        zipOut.putNextEntry(new ZipEntry(filename));
	        // The whole document is serialized into memory before it is written as the single
	        // entry.
	        zipOut.write(getByteArrayFromDocument(doc));
	        zipOut.closeEntry();
	        zipOut.close();
	        fileOut.close();
		} catch (Exception ex) { 
			ex .printStackTrace(); 
			throw new DeliveryException("Errors during zip file writing", ex);
		}
	}
	
	private byte[] getByteArrayFromDocument(Document doc) {

		ByteArrayOutputStream byteOut = null;
		try{
        byteOut = new ByteArrayOutputStream();
        // A default transformer is used here, so zip output gets neither the indentation nor the
        // explicit encoding set in transform.
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        trans.transform(new DOMSource(doc), new StreamResult(byteOut));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("Errors during transformation", ex);
		}
        return byteOut.toByteArray();
	}
	
	private void deliverGML(Document doc) throws DeliveryException {
		XMLOps.saveFile(target, transformFSToGML(doc));
	}
	
	public Document transformFSToGML(Document doc) throws DeliveryException {
		try{
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder(); 
		Document result = builder.newDocument();
		TransformerFactory factory = TransformerFactory.newInstance();
		// The stylesheet path is relative, so it resolves against the process's working directory.
		Transformer transformer = factory.newTransformer(new StreamSource(new File("info/collide/argunaut/converter/fs_to_graphml.xsl")
				.toString()));
		transformer.transform(new DOMSource(doc), new DOMResult(result));
		return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DeliveryException("Errors during transformation to GML", ex);
		}
	}
}
