package info.collide.mm.syfi.core;

import info.collide.mm.syfi.util.SyFiException;
import info.collide.mm.syfi.util.SyFitility;
import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;
import info.collide.xml.parsers.BindingParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configure SyFi using XML with this class
 * 
 */
public class SyFiParameters implements XMLRootElement {

  // fields for writing & reading into XML
  private UniqueID uid;
  public static final String CSTR = "SyFiParameters";

  // fields to decide server's options regarding client startup 
  public static final int NOINIT = 0;
  public static final int INITSYNC = 1;
  public static final int NOPROMPT = 0;
  public static final int PROMPT = 1;

  // constants for childInRulePolicy
  public static final int UNDEFINED = 0;
  public static final int DUPLICATE_CHILD = 1;
  public static final int REMOVE_CHILD = 2;
  public static final int OMIT_CHILD = 3;

  // constants for clear_shared options
  public static final int KEEP_SHARED = 0;
  public static final int CLEAR_SHARED = 1;

  
  // Constants
  public static final String DEFAULT_LOCATION = "C:\\syfilocal\\rules\\";
  public static final String DEFAULT_PARAM_FILE = "syfiparam.xml";
  public static final int DEFAULT_SYNC_PORT = 7778;
  public static final String DEFAULT_RULES_LOC = "rules" + File.separator;
  public static final String DEFAULT_USER_DIR = "C:\\syfilocal\\";
  public static final String DEFAULT_SESSION_NAME = "SyFiSession";
  public static final String TREE_RULE_FILE = "treerules.xml";
  public static final String DEFAULT_RULE_CONTAINER = "rulecontainer.xml";
  public static final boolean ACCEPT_ALL_FILE_FILTER_USED = false;

  /**
   * REMOVE_CHILD is the default reaction to a file matched by two extension rules.
   */
  public static final int DEFAULT_CHILD_IN_RULE_POLICY = REMOVE_CHILD;
  
  // new static parameters -->  important for corresponding XML File!
  /** Decides how to react on a file that matches two extension rules */
  public static int childInRulePolicy = DEFAULT_CHILD_IN_RULE_POLICY;
  /** if true the server name is stored in the XML file, otherwise an empty string */
  public static boolean storeServerName = true;
  /** If true SyFi tries to read meta content replicas if a regular content file
   * was not found. Only relevant when specific file access is used */
  public static boolean readMetaReplica = false;
  /**
   * Decides whether SyFi keeps a shared file as part of the Shared Content
   * (KEEP_SHARED) or clears it (CLEAR_SHARED) when it is deleted.
   */
  public static int clear_shared = CLEAR_SHARED;
  public static String META_FILE_NAME = "syfimeta";
  public static String META_FILE_EXTENSION = "xml";
  public static String[] KNOWN_MERGE_ALGORITHMS = {"ExampleMerger"};
  public static String[] DEFAULT_INSERTS = {"info.collide.mm.syfi.meta.MetaFile"};
  public static String[] PACKAGE_PREFIXES = {"info.collide.mm.syfi", 
	                                         "info.collide.mm.syfi.meta", 
	                                         "info.collide.mm.syfi.core", 
	                                         "info.collide.mm.syfi.util", 
	                                         "info.collide.mm.syfi.syncrules" };
  public static String[] KNOWN_RULES = {"FileRule", "ExtensionRule", "RightsRule", "TreeRule", "SyFiRule"};
  
  public static String[] GRANTED_EXTENSIONS = {"xml", "txt", "htm", "html"};
  public static File paramfile;
 
  // parameters
  public String userdir = null;
  public String ruledir = null;
  public int mmport = 0;
  public String mmhost = null;
  public String sessionname = null;
  public String username = null;
  public String usergroup = null;
  public boolean promptUser = false;
  public boolean initSync = false;
  public String[] serverargs = null;

  /**
   * 
   * @return A configured SyFiParameters object
   * @throws SyFiException
   */
  public static SyFiParameters configure(String location, String filename) throws SyFiException {

    try {
      if (location == null) location = DEFAULT_LOCATION;
      if (filename == null) filename = DEFAULT_PARAM_FILE;
      // Location and filename are joined with no separator, so location must end with one, as
      // DEFAULT_LOCATION does.
      SyFiParameters.paramfile = new File(location + filename);

      // configure parser
      BindingParser parser = SyFitility.configureParser();
      // create SyFiParameters from found XMLFile
      SyFiParameters params = (SyFiParameters) parser.createObjectTree(paramfile);
      // A port of 0 in the file means "unset" and falls back to DEFAULT_SYNC_PORT (7778).
      if (params.mmport == 0) params.mmport = DEFAULT_SYNC_PORT;
      return params;

    } catch (Exception e) {
      // Any failure, including a file whose root does not bind to SyFiParameters
      // (ClassCastException), is wrapped into a SyFiException.
      throw new SyFiException("could not configure SyFiParameters from file " + location + " " + filename, e);
    }
  }

  
  
  public void write(File paramfile) throws SyFiException {
    // A null argument falls back to the path last set by configure(); if configure() never ran,
    // that static is still null.
    if (paramfile == null) paramfile = SyFiParameters.paramfile;

    try {
      // configure parser
      BindingParser parser = SyFitility.configureParser();
      // create XMLTree
      Document doc = parser.newDocument();
      // create Element with attributes in XMLTree
      this.writeToXMLTree(doc);
      // configure XML document and write it to file
      OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(paramfile), "UTF-8");
      Transformer trans = TransformerFactory.newInstance().newTransformer();
      DOMSource source = new DOMSource(doc);
      StreamResult result = new StreamResult(output);

      Properties properties = new java.util.Properties();

      // Set indentation
      properties.setProperty("indent", "yes");
      properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");

      // set DTD file
      if (doc.getDoctype() != null) {
        // Only the file name of the DTD system id is kept, so the written document refers to a DTD
        // beside the parameter file.
        String systemValue = (new File(doc.getDoctype().getSystemId())).getName();
        trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemValue);
      }
      // Applied after DOCTYPE_SYSTEM; setOutputProperties replaces the whole property set, which
      // may drop that doctype setting.
      trans.setOutputProperties(properties);
      // write to file
      trans.transform(source, result);
      // The writer is closed only on success; an exception during transform leaves the stream
      // open.
      output.flush();
      output.close();
    } catch (Exception e) {
      throw new SyFiException("could not write parameters to XML", e);
    }
  }

  /**
   * The id attribute is written first; getID() creates a new UniqueID when none was read, so the
   * file always carries an id.
   */
  public void writeToXMLTree(Document doc) {
    // write head of XML
    Element element = doc.createElement(CSTR);
    // write id
    element.setAttribute("id", this.getID());
    // add element to xmldocument
    doc.appendChild(element);
    // fill element with attributes & children
    this.writeXMLAttributes(element);
    this.writeXMLChildren(element);
  }

  public void writeToXMLTree(Element element) {
  }

  public void writeXMLAttributes(Element classTreeElement) {
    classTreeElement.setAttribute("userdir", userdir);
    classTreeElement.setAttribute("ruledir", this.ruledir);
    classTreeElement.setAttribute("mmport", "" + mmport);
    // With storeServerName off an empty host is written, so a later configure() reads mmhost as
    // "".
    if (storeServerName) {
      classTreeElement.setAttribute("mmhost", mmhost);
    } else {
      classTreeElement.setAttribute("mmhost", "");
    }
    classTreeElement.setAttribute("sessionname", sessionname);
    classTreeElement.setAttribute("username", username);
    classTreeElement.setAttribute("usergroup", usergroup);
    if (promptUser) {
      classTreeElement.setAttribute("prompt", "1");
    } else {
      classTreeElement.setAttribute("prompt", "0");
    }
    if (initSync) {
      classTreeElement.setAttribute("initsync", "1");
    } else {
      classTreeElement.setAttribute("initsync", "0");
    }
    // Joins the arguments with commas, e.g. {"-a", "-b"} becomes "-a,-b", which configureByXML
    // splits back apart.
    if (serverargs != null && serverargs.length > 0) {
      String args = new String(serverargs[0]);
      for (int i = 1; i < serverargs.length; i++) {
        args = args + "," + serverargs[i];
      }
      classTreeElement.setAttribute("serverargs", args);
    } else {
      classTreeElement.setAttribute("serverargs", "");
    }
  }

  public void writeXMLChildren(Element classTreeElement) {
  }

  public void configureByXML(Element classTreeElement) {
    // Keeping the read id lets a later write() reproduce the same id instead of generating a new
    // one.
    uid = new UniqueID(classTreeElement.getAttribute("id"));
    userdir = classTreeElement.getAttribute("userdir");
    ruledir = classTreeElement.getAttribute("ruledir");
    // A missing or non-numeric mmport attribute makes parseInt throw NumberFormatException; a
    // stored 0 passes and is replaced by DEFAULT_SYNC_PORT only in configure().
    mmport = Integer.parseInt(classTreeElement.getAttribute("mmport"));
    mmhost = classTreeElement.getAttribute("mmhost");
    sessionname = classTreeElement.getAttribute("sessionname");
    username = classTreeElement.getAttribute("username");
    usergroup = classTreeElement.getAttribute("usergroup");
    // Any value other than PROMPT (1) turns prompting off; a missing attribute throws instead.
    int prompt = Integer.parseInt(classTreeElement.getAttribute("prompt"));
    if (prompt == PROMPT) {
      promptUser = true;
    } else {
      promptUser = false;
    }
    // Same rule as prompt: only INITSYNC (1) enables the initial sync.
    int init = Integer.parseInt(classTreeElement.getAttribute("initsync"));
    if (init == INITSYNC) {
      initSync = true;
    } else {
      initSync = false;
    }
    String args = classTreeElement.getAttribute("serverargs");
    // An empty serverargs attribute leaves serverargs unchanged rather than setting an empty
    // array, mirroring writeXMLAttributes, which writes "" for both null and empty arrays.
    if (args != null && !args.equals("")) {

      // StringTokenizer skips empty tokens, so "a,,b" yields two entries, not three; a comma
      // inside an argument cannot round-trip.
      StringTokenizer tokens = new StringTokenizer(args, ",");
      serverargs = new String[tokens.countTokens()];
      for (int i = 0; i < serverargs.length; i++) {
        serverargs[i] = tokens.nextToken();
      }
    }
  }

  /**
   * Writes a fresh instance whose string fields are null; setAttribute with null values depends on
   * the DOM implementation.
   */
  public static void main(String[] args) {
    // test xml, etc
    SyFiParameters params = new SyFiParameters();
    try {
      params.write(new File("C:\\syfilocal\\rules\\syfiparam.xml"));
    } catch (SyFiException e) {
      System.out.println(e.getMessage());
      if (e.getCause() != null){
        e.getCause().printStackTrace();
      }
    }
  }

  /**
   * Returns the id, creating a new one if none is set yet
   */
  public String getID() {
    if (uid == null) {
      uid = new UniqueID();
    }
    return uid.toString();
  }
}
