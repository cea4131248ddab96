package info.collide.xml.parsers;

import info.collide.xml.XMLReadable;
import info.collide.xml.helpers.Util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A parser which parses with the help of a binding file. It tries
 * to convert the XML into java objects in the process.
 * It searches for an attribute called "package" which points to the
 * package where the java object is located. Otherwise it will search
 * in special paths known to the parser.
 */
public class BindingParser extends DocumentBuilder 
{
	/**
	 * the used DocumentBuilder to parse XML
	 */
	private DocumentBuilder docbuilder;
	
	/**
	 * allowed package prefixes for this parser
	 * the parser tries to instantiate objects from tags by using all prefixes
	 */
	private Vector<String> packageprefixes = new Vector<String>();
	
	/**
	 * All package prefixes used
	 */
	private static HashSet<String> allPackagePrefixes = new HashSet<String>(30);
	/**
	 * This set is shared by all instances. Every prefix added through any parser stays here for
	 * the life of the class and is searched by every later parser.
	 */
	static
	{
		/*
		 * The two common most used packages for all kind of objects
		 */
		allPackagePrefixes.add("info.collide.xml.helpers");
		allPackagePrefixes.add("info.collide.draw");
	}
	
	/**
	 * Former plug-ins paths to be replaced by the path of the plug-ins.
	 */
	private static final String[] FORMER_PLUGINS_PATHS = {"info.collide.coolmodes.palettes"};
	
	/**
	 * The path of the plug-ins.
	 */
	private static final String PLUGINS_PATH = "info.collide.plugins";
	
	/**
	 * This attribute holds an alternative classname for the instantiation
	 */
	public static final String ATTR_ALTERNATIVE_CLASSNAME = "alt_classname";

	/**
	 * Standard constructor
	 */
	public BindingParser() throws ParserConfigurationException
	{
		// setFeature throws ParserConfigurationException if the factory does not support a
		// feature. In that case construction fails rather than parsing with external entities
		// resolved.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docbuilder = factory.newDocumentBuilder();
	}
	
	/**
	 * Adds a new package prefix for this class
	 */
	public void addPackagePrefix(String s)
	{
		packageprefixes.addElement(s);
		// The prefix also goes into the shared set, so every other parser searches it too.
		allPackagePrefixes.add(s);
	}
	
	/**
	 * Creates an instance of an XMLReadable java class by using the
	 * XML tag's name. Useful if the used tag is the same as the java
	 * class name. The Node in which the tag is used is given to the
	 * object to configure itself by using its XML information.
	 * If this method doesn't work it tries to
	 * get an alternative classname from the attribute "alt_classname".
	 * If this is empty it throws an exception.
	 * 
	 * @param thisnode a parsed node with XML information that has to be used to create instance
	 * @throws ClassNotFoundException if no class was found
	 * @return an instance of an XMLReadable object
	 */
	public XMLReadable createObject(Element thisnode) throws ClassNotFoundException
	{
		try
		{
			// The tag name is tried first. alt_classname is consulted only when that lookup finds
			// nothing, and its own ClassNotFoundException replaces the first one.
			return createObject(thisnode,thisnode.getTagName());
		}
		catch(ClassNotFoundException cnfe)
		{
			String wantedClass = thisnode.getAttribute(ATTR_ALTERNATIVE_CLASSNAME);
			if(wantedClass != null && !wantedClass.equals(""))
				return createObject(thisnode, wantedClass);
			throw cnfe;
		}
	}
	
	/**
	 * Creates an instance of an XMLReadable java class. The Node in which the
	 * tag is used is given to the object to configure itself by using its 
	 * XML information.
	 * 
	 * @param thisnode a parsed node with XML information that has to be used to create instance
	 * @param wantedClass the wanted class to be instantiated
	 * @throws ClassNotFoundException if no class was found
	 * @return an instance of an XMLReadable object
	 */
	public XMLReadable createObject(Element thisnode, String wantedClass) throws ClassNotFoundException
	{
		XMLReadable ret = null;
		String packagePath = thisnode.getAttribute("package");
		if(!packagePath.equals(""))
		{			
			// A former plug-ins path is rewritten, so info.collide.coolmodes.palettes.foo becomes
			// info.collide.plugins.foo. Only the first matching entry and its first occurrence are
			// replaced.
			for (String FORMER_PLUGINS_PATH : FORMER_PLUGINS_PATHS)
			{
				int pIndex = packagePath.indexOf(FORMER_PLUGINS_PATH);
				if (pIndex > -1)
				{
					packagePath = packagePath.substring(0, pIndex) + BindingParser.PLUGINS_PATH + packagePath.substring(pIndex + FORMER_PLUGINS_PATH.length());
					
					break;
				}
			}
			
			// The element's own package is tried before any configured prefix. It is removed again
			// after the loop, so on a normal return the instance list is unchanged.
			this.packageprefixes.add(0, packagePath);
		}

		for ( String packageprefix : this.packageprefixes )
		{
			ret = this.instantiateObject( packageprefix, wantedClass, thisnode );
			
			if ( ret != null ) break;
		}
		
		if ( !packagePath.equals( "" ) ) this.packageprefixes.remove(0);
		
		if ( ret == null )
		{
			// HashSet order is unspecified, so when a class name exists under several shared
			// prefixes, which one wins is not fixed.
			for ( Iterator iterator = BindingParser.allPackagePrefixes.iterator(); iterator.hasNext(); )
			{
				String packageprefix = ( String ) iterator.next();
				
				ret = this.instantiateObject( packageprefix, wantedClass, thisnode );
				
				if ( ret != null ) break;
			}
		}
		
		if(ret == null) //search all packages
		{
			// This is the last resort. packagePath is cut back one segment at a time until it ends
			// in plugins or has no dot, and lastPath keeps the value before the final cut. So
			// info.collide.plugins.foo.bar gives lastPath info.collide.plugins.foo, and every
			// known package below it is tried. Without a package attribute lastPath is empty, and
			// every known package matches. Package.getPackages lists only packages already defined
			// by this class's loader and its parents.
			Package[] allpackages = Package.getPackages();
			
			HashSet<String> testpackages = new HashSet<String>();
			
			// last path to test
			String lastPath = packagePath;
			
			//split away package (e.g. info.collide.xyz away)
			while(!packagePath.endsWith("plugins") && packagePath.lastIndexOf(".") > -1)
			{
				lastPath = packagePath;
				packagePath = packagePath.substring(0, packagePath.lastIndexOf("."));
			}
			
			for ( Package p : allpackages )
			{
				if(p.getName().startsWith(lastPath))
				{
					testpackages.add(p.getName());
				}
			}
			
			for ( Iterator iterator = testpackages.iterator() ; iterator.hasNext(); )
			{
				String packageprefix = ( String ) iterator.next();
				
				ret = this.instantiateObject( packageprefix, wantedClass, thisnode );
				
				if ( ret != null ) break;
			}
		}

		if ( ret == null )
		{
			// This is reached only when the element's package, this parser's prefixes, the shared
			// prefixes and the loaded packages have all failed.
			throw new ClassNotFoundException( "Possible reasons: class \""+ wantedClass + "\" was not found or does not have a default constructor" );
		}

		return ret;
	}	
	
	/**
	 * Instantiates the object. If the class is a descendant of AbstractNode or
	 * SimpleEdge, its constructor taking a boolean is called with true.
	 * Afterwards the XMLReadable is called to configure itself because it is an XMLReadable.
	 * This might even lead to configuring other XMLReadables.
	 * 
	 * @param path the path to search for the class file
	 * @param wantedClass the wanted class to be instantiate
	 * @param node the Document node containing information about the object
	 * @return an instance of info.collide.xml.XMLReadable or null
	 */
	@SuppressWarnings("unchecked")
	private XMLReadable instantiateObject( String path, String wantedClass, Element node )
	{
		// Null is returned for the failures caught below so the caller moves on to the next
		// prefix. Other exceptions, including runtime ones from configureByXML, reach the caller.
		Object o;
		
		try
		{
			// With initialize set to false, a class rejected below never has its static
			// initialiser run.
			Class loadedClass = Class.forName( path + "." + wantedClass + "", false, BindingParser.class.getClassLoader() );
			
			// only XMLReadable classes are bound to XML elements
			if ( !XMLReadable.class.isAssignableFrom( loadedClass ) )
			{
				return null;
			}
			
			// Node and edge classes are built through their boolean constructor with true. If that
			// constructor is missing or throws, the no-argument constructor is used instead.
			if ( this.isNodeOrEdgeDescendant( loadedClass ) )
			{
				try
				{
					// test for a (boolean) constructor
					Constructor constr = loadedClass.getConstructor(Boolean.TYPE);
					
					// use the constructor with the boolean value
					o = constr.newInstance( new Boolean( true ) );
				}
				catch ( NoSuchMethodException e )
				{
					System.out.println( "Class " + loadedClass.toString() + " doesn't have adequate Constructor" );

					e.printStackTrace();

					o = loadedClass.newInstance();
				}
				catch ( InvocationTargetException e )
				{
					System.out.println( "Class " + loadedClass.toString() + " exception executing constructor: " );
					
					e.getCause().printStackTrace();
					
					o = loadedClass.newInstance();
				}
			}
			else
			{
				// nothing special
				o = loadedClass.newInstance();
			}
			
			((XMLReadable)o).configureByXML( node );
			
			return ( XMLReadable ) o;
		}
		catch ( ClassNotFoundException cnfe )
		{
			// not found under this prefix
		}
		catch ( InstantiationException ie )
		{
			// not instantiable under this prefix
		}
		catch(IllegalAccessException iae)
		{
			iae.printStackTrace();
		}
		catch(ClassCastException cce)
		{
			cce.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Create the object structure via parsing from the given file.
	 * 
	 * @param fileToParse the file to parse
	 * @throws SAXException by parser
	 * @throws ClassNotFoundException if no class was found
	 * @throws IOException by parser
	 * @return an object instance of the topmost element in the document
	 */
	public XMLReadable createObjectTree(File fileToParse) throws SAXException, ClassNotFoundException, IOException
	{
		// FileReader decodes with the platform default charset, not the encoding declared in the
		// XML file.
		return createObjectTree(new InputSource(new FileReader(fileToParse)));
	}
	
	/**
	 * Create the object structure via parsing from the given file.
	 * This method is used when a class is not to be loaded with a package prefix
	 */
	public XMLReadable createObjectTree(File fileToParse, String rootClassName) throws SAXException, ClassNotFoundException, IOException
	{
		return createObjectTree(new InputSource(new FileReader(fileToParse)), rootClassName);
	}
	
	/**
	 * Create the object structure via parsing from the given InputSource. The root class name
	 * is determined by the tag's name.
	 */
	public XMLReadable createObjectTree(InputSource is) throws SAXException, ClassNotFoundException, IOException
	{
		Document doc = parse(is);
		Element root = doc.getDocumentElement();
		XMLReadable ret = createObject(root);
		
		return ret;
	}
	
	/**
	 * Create the object structure via parsing from the given InputSource. The root class name
	 * is the given rootClassName.
	 * This method is used when a class is not to be loaded with a package prefix
	 */
	public XMLReadable createObjectTree(InputSource is, String rootClassName) throws SAXException, ClassNotFoundException, IOException
	{
		Document doc = parse(is);
		Element root = doc.getDocumentElement();
		XMLReadable ret = createObject(root, rootClassName);
		return ret;
	}
	
	/**
	 * Gets the dom implementation. Returns the DOM implementation used
	 * for all documents using this builder.
	 * 
	 * @return docbuilder.getDOMImplementation();
	 */
	@Override
	public DOMImplementation getDOMImplementation()
	{
		return docbuilder.getDOMImplementation();
	}

	/**
	 * Determines if the document builder is aware of the namespace.
	 */
	@Override
	public boolean isNamespaceAware()
	{
		return docbuilder.isNamespaceAware();
	}

	/**
	 * Determines if the document builder is validating.
	 * 
	 * @return docbuilder.isValidating();
	 */
	@Override
	public boolean isValidating()
	{
		return docbuilder.isValidating();
	}

	/**
	 * Returns a new document using this builder.
	 * 
	 * @return return docbuilder.newDocument();
	 */
	@Override
	public Document newDocument()
	{
		return docbuilder.newDocument();
	}

	/**
	 * Parse the given InputSource.
	 * 
	 * @param is the given InputSource
	 */
	@Override
	public Document parse(InputSource is) throws SAXException, IOException 
	{
		// Whitespace nodes are removed so that readers walking the children see only meaningful
		// nodes.
		Document doc = docbuilder.parse(is);
		
		//remove whitespace
		Util.removeWhiteSpace(doc.getDocumentElement());
		
		return doc;
	}

	/**
	 * Set the given entityResolver in the docbuilder.
	 * 
	 * @param er the given resolver
	 */
	@Override
	public void setEntityResolver(EntityResolver er)
	{
		docbuilder.setEntityResolver(er);
	}

	/**
	 * Set the given errorHandler in the docbuilder.
	 * 
	 * @param eh the given ErrorHandler
	 */
	@Override
	public void setErrorHandler(ErrorHandler eh)
	{
		docbuilder.setErrorHandler(eh);
	}
	
	/**
	 * Checks if the given class is info.collide.graph.AbstractNode or
	 * info.collide.graph.SimpleEdge or a descendant of one of them.
	 */
	public boolean isNodeOrEdgeDescendant(Class clazz)
	{
		// Classes are compared by name while walking up the superclass chain until Object is
		// reached.
		String name = clazz.getName();
		if(name.equals("info.collide.graph.AbstractNode") ||
				name.equals("info.collide.graph.SimpleEdge"))
			return true;
		if(name.equals("java.lang.Object"))
			return false;
		return isNodeOrEdgeDescendant(clazz.getSuperclass());
	}
}
