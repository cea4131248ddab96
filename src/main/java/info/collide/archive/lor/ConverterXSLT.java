/*
 * Runs XSLT stylesheets, loaded from this class's package resources, over DOM documents.
 * transformMetadataToLOR turns metadata into a manifest and packs the manifest with the source
 * document into an in-memory ZIP. The other two methods return the transformed DOM directly. Each
 * call creates its own factories and transformer. On any exception a method prints the stack trace
 * and returns null.
 */
package info.collide.archive.lor;

import info.collide.xml.helpers.XMLOps;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class ConverterXSLT
{
  public ConverterXSLT() { }
  
  public byte[] transformMetadataToLOR(Document doc, String filename) 
  {
    
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    try 
    {
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      // An empty document that receives the stylesheet output through DOMResult.
      Document result = builder.newDocument();
      TransformerFactory factory = TransformerFactory.newInstance();
			// The stylesheet path is resolved relative to this class's package. If the resource is
			// missing, getResource returns null, and the resulting exception is caught below.
			Transformer transformer = factory.newTransformer(new StreamSource( getClass().getResource("transformMetadataToLOR.xsl").toString()));
      transformer.transform(new DOMSource(doc), new DOMResult(result));
      // The archive holds the untransformed input under filename and the transform result as
      // manifest.xml.
      return prepareZipFile(doc, result, filename);  
    } catch (Exception ex) 
    {
      ex.printStackTrace();
    }
    // Reached only when an exception was caught above.
    return null;
  }
  
  public Document transformRequestToQueryPattern(Document doc) {
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    try 
    {
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      Document result = builder.newDocument();
      TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource( getClass().getResource("transformRequestToLOR.xsl").toString()));
      transformer.transform(new DOMSource(doc), new DOMResult(result));
      return result;  
    } catch (Exception ex) 
    {
      ex.printStackTrace();
    }
    return null;
  }
  
  public Document transformQueryResultToAnswer(Document doc) {
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    try 
    {
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      Document result = builder.newDocument();
      TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource( getClass().getResource("transformLorToAnswer.xsl").toString()));
      transformer.transform(new DOMSource(doc), new DOMResult(result));
      return result;  
    } catch (Exception ex) 
    {
      ex.printStackTrace();
    }
    return null;
  }
  
  private byte[] prepareZipFile(Document doc, Document result, String filename) 
  {
    ByteArrayOutputStream byteOut = null;
    try 
    {
      byteOut = new ByteArrayOutputStream();
      ZipOutputStream zipOut = new ZipOutputStream(byteOut);
      // Entries are written in order, filename first and then manifest.xml. Each entry is closed
      // before the next one starts.
      zipOut.putNextEntry(new ZipEntry(filename));
      zipOut.write(getByteArrayFromDocument(doc));
      zipOut.closeEntry();
      zipOut.putNextEntry(new ZipEntry("manifest.xml"));
      zipOut.write(getByteArrayFromDocument(result));
      zipOut.closeEntry();
      // Closing writes the ZIP central directory into byteOut. Reading the bytes before this point
      // would give an incomplete archive.
      zipOut.close();
    } catch (Exception ex) 
    {
      ex.printStackTrace();
    }
    return byteOut.toByteArray();
  }  
  
   private byte[] getByteArrayFromDocument(Document doc)
   {
      ByteArrayOutputStream byteOut = null;
      try 
      {    
        byteOut = new ByteArrayOutputStream();
        // A transformer with no stylesheet copies the DOM unchanged, serializing it as XML bytes.
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        // Echoes the document text to standard output before serializing it.
        System.out.println(XMLOps.transformDocumentToString(doc));
        trans.transform(new DOMSource(doc), new StreamResult(byteOut));
      } catch (Exception ex) 
      {
        ex.printStackTrace();
      }
      return byteOut.toByteArray();

   }
  
}
