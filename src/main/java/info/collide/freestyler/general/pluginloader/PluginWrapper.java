package info.collide.freestyler.general.pluginloader;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * plugin wrapper
 */
public class PluginWrapper implements Comparable<PluginWrapper>{
	
	private String refFrameClassName;
	private String[] jarFileNames;

	/**
	 * @param refFrameClass
	 */
	public PluginWrapper(String refFrameClass) {
		// A plugin created from a class name alone has no jar files, so getJarFileNames returns
		// null.
		this(refFrameClass, null);
	}
	
	
	/**
	 * @param refFrameClass
	 * @param fileNames
	 */
	public PluginWrapper(String refFrameClass, String[] fileNames) {
		refFrameClassName = refFrameClass;
		jarFileNames = fileNames;
	}
	
	/**
	 * @return the reference frame class name
	 */
	public String getRefFrameClassName() {
		return refFrameClassName;
	}
	
	/**
	 * @return the jar file names, may be null
	 */
	public String[] getJarFileNames() {
		return jarFileNames;
	}
	
	/**
	 * @param jarFileNames
	 */
	public void setJarFileNames(String[] jarFileNames) {
		this.jarFileNames = jarFileNames;
	}
	
	
	/**
	 * plugin wrapper as xml
	 * 
	 * @param parentElement
	 */
	public void writeToXML(Element parentElement) {
		Element pluginElement = parentElement.getOwnerDocument().createElement("Plugin");
		pluginElement.setAttribute("ReferenceFrameClass", refFrameClassName);
		// A null jar list writes a Plugin element with no Jar children.
		if(jarFileNames != null) {
			for (int index = 0; index < jarFileNames.length; index++) {
				Element jarElement = pluginElement.getOwnerDocument().createElement("Jar");
				jarElement.setAttribute("FilePath", jarFileNames[index]);
				pluginElement.appendChild(jarElement);
			}
		}
		
		parentElement.appendChild(pluginElement);
	}
	
	/**
	 * Creates a plugin wrapper from a Plugin element.
	 * 
	 * @param thisnode
	 * @return the configured plugin wrapper
	 */
	public static PluginWrapper configureByXML(Element thisnode) {
		String refFrameClassName = thisnode.getAttribute("ReferenceFrameClass");
		NodeList children = thisnode.getChildNodes();
		LinkedList<String> jarFiles = new LinkedList<String>();
		// Only direct child Jar elements are read. Whitespace text nodes and other tags are
		// ignored.
		for (int index = 0; index < children.getLength(); index++) {
			if (children.item(index) instanceof Element) {
				if (((Element) children.item(index)).getTagName().equals("Jar")) {
					jarFiles.add(((Element) children.item(index)).getAttribute("FilePath"));
				}
			}
		}
		
		// The jar array read back from XML is never null; it is empty when there are no Jar
		// elements.
		String[] jarFileArray = jarFiles.toArray(new String[0]);
		
 		return new PluginWrapper(refFrameClassName, jarFileArray); 
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(PluginWrapper o) {
		// Ordering is by class name only, and a null class name throws here.
		return getRefFrameClassName().compareTo(o.getRefFrameClassName());
	}
	
	
}
