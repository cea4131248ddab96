/*
 * Looks up a remote CoLORService through JNDI naming once, in the constructor, and then forwards
 * search, document, image, profile and metadata queries to it. Its string replies are turned into
 * DOM documents, arrays or vectors. The looked-up service is the only state shared by the methods.
 * Projects come back sorted by name, ignoring case. The user check, registration and logout
 * methods return null or do nothing.
 */
package info.collide.archive;

import info.collide.archive.metadata.MetaDataUser;
import info.collide.archive.metadata.Project;
import info.collide.xml.helpers.XMLOps;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Constructor Parameter: provider URL of the JBoss Naming Service ("java.naming.provider.url")
 */
public class EJBBrowser extends AbstractDBBrowser {
  /**
   * Stays null if the lookup in the constructor fails; getUserId then reports a failed connection,
   * so no login to this repository reaches the other calls.
   */
  private CoLORService WS;


  public EJBBrowser(String url) {

    super();

    String JNPPORT = url;

    try {
      // Context und ContextFactory definieren:
      InitialContext ctx = new InitialContext(null);
      // The factory and package settings must be added before the lookup for the naming provider
      // at the given URL to be used.
      ctx.addToEnvironment("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
      ctx.addToEnvironment("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");

      // The constructor argument is used only here, as the provider URL for the lookup.
      ctx.addToEnvironment("java.naming.provider.url", JNPPORT);

      Logger.getLogger("info.collide.archive").info(
        "EJB-Service wird gesucht (Browser)");
      // Ausführen:
      WS = (CoLORService) ctx.lookup("CoLORServiceBean/remote");
    } catch (NamingException e) {
      // The failure is logged and printed but not rethrown, so the object is still built, with the
      // service field left null.
      Logger.getLogger("info.collide.archive").info(
        "ctx.lookup schlug fehl! Kann JBoss nicht kontaktieren. (Browser)");
      e.printStackTrace();
    }

  }


  public String getResult(String request) throws Exception {
    // Every call in this browser passes session id 0.
    return WS.getSearchResults(request, 0);
  }

  
  public Document getSimilarDocuments(Document queryDoc, String userProfileId) {
    
    // The query document goes to the service as a string, and the string reply is parsed back into
    // a Document; the profile id is passed on unchanged.
    return XMLOps.transformStringToDocument(WS.retrieveSimilarDocuments(XMLOps.transformDocumentToString(queryDoc), userProfileId));
  }
  
  
  public String[] getSearchProfiles() {
    //parse here
    org.w3c.dom.Document docProfiles = XMLOps.transformStringToDocument(WS.getSearchProfiles());
    org.w3c.dom.NodeList profileNodes = docProfiles.getElementsByTagName("profile");
    String[] profiles = new String[profileNodes.getLength()];
    for (int i=0; i<profileNodes.getLength(); i++){
      // Each profile element needs an identifier attribute: getNamedItem returns null when it is
      // absent, and the following call would then fail.
      profiles[i] = profileNodes.item(i).getAttributes().getNamedItem("identifier").getNodeValue();
    }
    return profiles;
  }


  
  public String getImage(String docId) {
    return WS.getImage(docId,0);
  }


  
  public String getImages(Vector docIdVector) {
    
    // For ids "a" and "b" this builds <request><image docID="a" /><image docID="b" /></request>;
    // an empty vector gives <request></request>.
    String request = "<request>";
    String imageTags = "";
    for (int i=0; i<docIdVector.size();i++){
      imageTags +="<image docID=\"" + docIdVector.elementAt(i).toString() + "\" />";
    }
    request += imageTags;
    request +="</request>";
        
    String result = WS.getImages(request, 0);
    return result;
  }

  @Override
  protected Element retrieveReply() throws QueryException {
    
    Element content = null;

    // With no selected entry no request is made, and null is returned.
    if (!this.selectedEntryId.equals(UNKNOWN_ID)) {
            
      String root = WS.getDocument(this.selectedEntryId, 0);
                
      try {
        
          content = ArchiveService.getInstance().generateContent(
            new InputSource(new StringReader(root)));
         
      } catch (ParserConfigurationException e) {
        // All four parse exceptions become a QueryException that carries only the message.
        throw new QueryException(e.getMessage());
      } catch (IOException e) {
        throw new QueryException(e.getMessage());
      } catch (SAXException e) {
        throw new QueryException(e.getMessage());
      } catch (ClassNotFoundException e) {
        throw new QueryException(e.getMessage());
      }
    }
    return content;
  }

  
  public String getUserId(MetaDataUser user) {

    if (WS == null)
      return "-2";
    return WS.getUserId(user.getLogin(), user.getPassword());
  }
  
  public Vector getAllLanguages() {
    
    return itemiser(WS.getAllLanguages());
  }

  public Vector getAllActivities() {
    
    return itemiser(WS.getAllActivities());
  }

  public Vector getAllProjects() {
        
    // Unlike the CoLOR browser, lookup and parse errors here are swallowed without any output.
    Vector res = new Vector();
    String projectsString;
    try {
      projectsString = WS.getAllProjects();
      Document projectsDoc = XMLOps.transformStringToDocument(projectsString);
  
      NodeList projectList = projectsDoc.getElementsByTagName("Project");
      for(int i=0; i<projectList.getLength(); i++){
        Project p = new Project(); 
        // Projects parsed before an exception stay in the result, because the catch block sits
        // outside the loop.
        p.configureByXML((Element)projectList.item(i));
        res.add(p); 
      }
    } catch (Exception e) {
    } 
    
    // Names are lower-cased before comparing, so "beta" sorts before "Gamma".
    Collections.sort(res, new Comparator() {
      public int compare(Object o1, Object o2) {          
        return ((Project)o1).getName().toLowerCase().compareTo(((Project)o2).getName().toLowerCase());
      }
    });
    
    return res;
  }

  public Vector getAllScenarios() {
    
    return itemiser(WS.getAllScenarios());
  }

  public Vector getAllKeywords() {
    
    return itemiser(WS.getAllKeywords());
  }
    
  private Vector itemiser(String xpathResponse){
    Vector items = new Vector();
    // The reply is split on semicolons, so "de;en" gives two items; String.split drops trailing
    // empty strings, so "de;en;" also gives two, while an empty reply gives one empty item.
    String[] xpathResponseArray = xpathResponse.split(";");
    for(int i=0;i<xpathResponseArray.length;i++) {
      items.add(xpathResponseArray[i]);
    }   
    
    return items;
  }


  /**
   * Always null here; user checks, registration and logout do nothing for this browser.
   */
  public String checkUserExistence(String username) {
    return null;
  }

  public String registerUser(MetaDataUser user){
    return null;
  }


  public void logout() {
  }

}
