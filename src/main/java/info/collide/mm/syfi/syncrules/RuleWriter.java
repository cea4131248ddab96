/*
 * Builds a default rule container and writes it to a file named "rulecontainer.xml" in the
 * container's location, as indented UTF-8 XML. getDefaultContainer creates the RuleContainer first
 * and only then adds rules through the static RuleContainer.addRule, because the RuleContainer
 * constructor resets the shared static rule map. saveContainer has the container write itself into
 * a fresh DOM document, then serializes that document with a JAXP Transformer. main only calls
 * writeDefaultContainer.
 */
package info.collide.mm.syfi.syncrules;

import info.collide.mm.syfi.util.SyFiException;
import info.collide.user.User;
import info.collide.xml.parsers.BindingParser;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * class for writing a rulecontainer.
 * 
 */
public class RuleWriter {
    public static final String CSTR = "RuleWriter";
    
     
    public static void main(String[] args) {
    	writeDefaultContainer();        
    }
    
    
    /**
     * Writes out a default rule container.
     * 
     */
    public static void writeDefaultContainer(){
    	try{
    		saveContainer(getDefaultContainer(null, "C:\\syfilocal\\rules\\"));
    	} catch(SyFiException e){
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * A null grantedExtensions falls back to the five extensions xml, txt, html, htm and php; an
     * empty array adds no extension rules at all.
     */
    public static RuleContainer getDefaultContainer(String[] grantedExtensions, String location){
    	if(grantedExtensions == null){
    		grantedExtensions = new String[]{"xml","txt","html","htm","php"};
    	}
    	
    	// Must come before the addRule calls: the constructor replaces the static rule map, so any
    	// rules added earlier would be lost.
    	RuleContainer container = new RuleContainer(location);
    	RightsRule right = new RightsRule(0, "", null, "rules.init", User.getInstance().getProperty("usergroup"), SyFiRule.GLOBAL); 
    	RuleContainer.addRule(right);
    	right = new RightsRule(1, "", null, "trees.init", User.getInstance().getProperty("usergroup"), SyFiRule.GLOBAL);
    	RuleContainer.addRule(right);
    	for(int i=0; i<grantedExtensions.length; i++){
    		// Each ExtensionRule passed to addRule makes RuleContainer run updateExtensions, so
    		// the file filter is recomputed once per extension.
    		ExtensionRule extRule = new ExtensionRule("", grantedExtensions[i], 1);
    		RuleContainer.addRule(extRule);
    	}
    	return container;
    }
    
    

    public static void saveContainer(RuleContainer container) throws SyFiException {
        try {
            Document doc = (new BindingParser()).newDocument();
            container.writeToXMLTree(doc);
            // The location is joined to the file name with no separator, so it must end with one,
            // as the default "C:\\syfilocal\\rules\\" does.
            OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(container.getLocation() + "rulecontainer.xml"), "UTF-8");
            Transformer trans = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(output);
            Properties properties = new Properties();
            properties.setProperty(OutputKeys.INDENT, "yes");
            properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            if (doc.getDoctype() != null) {
                // Only the file name of the doctype's system id is kept, so the written file
                // refers to it relative to its own folder.
                String systemValue = (new java.io.File(doc.getDoctype().getSystemId())).getName();
                trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemValue);
            }
            trans.setOutputProperties(properties);
            trans.transform(source, result);
            output.flush();
            output.close();
        } catch (Exception e) {
            throw new SyFiException("could not write Rule Container to " + container.getLocation() + "rulecontainer.xml");
        }
    }
}
