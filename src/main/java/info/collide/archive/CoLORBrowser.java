package info.collide.archive;

import info.collide.archive.colorwebservice.CoLORWebService;
import info.collide.archive.colorwebservice.IOException_Exception;
import info.collide.archive.colorwebservice.ParserConfigurationException_Exception;
import info.collide.archive.colorwebservice.UnsupportedEncodingException_Exception;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.archive.metadata.Project;
import info.collide.xml.helpers.XMLOps;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class represents one type of connections to the CoLOR database.
 */
public class CoLORBrowser extends AbstractDBBrowser {

  private int sessionId;

  private CoLORWebService webservice = WebServiceFactory.getInstance().getWebService();


  public CoLORBrowser() {
    super();
    this.connected = true;
  }

  
  /**
   * No longer used by this browser; always returns null.
   */
  public String getResult(String request){
    Logger.getLogger("info.collide.archive").warning("this method is no longer used in this browser!");
    String result = null;
    return result;
  }

  /**
   * This method does not return a value of type String but an int corresponding to the number of documents
   * found with the current search request
   * @param request The XML search request for CoLOR
   * @return CAUTION - THIS IS NOT THE DOCUMENT BUT THE NUMBER OF DOCUMENTS FOUND BY THE CURRENT SEARCH REQUEST
   */
  public int search( String request) {    
    // A null reply or any caught service error gives 0, the same as an empty search; a non-numeric
    // reply throws NumberFormatException.
    try {
      String result = webservice.search(request,this.sessionId);
      if( result != null ) {
        int resultInt = Integer.valueOf( result ).intValue();
        return resultInt;
      }       
    } catch (IOException_Exception e) {
      e.printStackTrace();
    } catch (ParserConfigurationException_Exception e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException_Exception e) {
      e.printStackTrace();
    }

    return 0;
  }
  
  
  /**
   * This method does not return a value of type String but an int corresponding to the number of documents
   * found with the current search request
   * @param queryDoc The document interpreted as query base
   * @return CAUTION - THIS IS NOT THE DOCUMENT BUT THE NUMBER OF DOCUMENTS FOUND BY THE CURRENT SEARCH REQUEST
   */
  public int searchForSimilarDocuments(Document queryDoc, String profileId) {
    String query = XMLOps.transformDocumentToString(queryDoc);
    try {
      // Results are tied to the session id set by getUserId; before login the id is 0.
      String result = webservice.searchForSimilarDocuments(query, profileId, this.sessionId);
      if( result != null ) {
        int resultInt = Integer.valueOf( result ).intValue();
        return resultInt;
      }       
    } catch (IOException_Exception e) {
      e.printStackTrace();
    } catch (ParserConfigurationException_Exception e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException_Exception e) {
      e.printStackTrace();
    }

    return 0;
  }
  /**  
   * Let's take over the results that are spanned over different index values, as delivered by CoLOR Webservice.
   * @param firstDoc index of the first document that should be taken over
   * @param lastDoc index of the last document that should be taken over
   */
  public String getResults( int firstDoc, int lastDoc ) {
    try {
      return webservice.getResults(firstDoc, lastDoc, this.sessionId);
    } catch (IOException_Exception e) {
      e.printStackTrace();
    } catch (ParserConfigurationException_Exception e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException_Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  public String getImage( String docId ){
    String result = webservice.getImage(docId, this.sessionId);        
    return result;
  } 
  
  public String getImages( Vector docIdVector ){
    String request = "<request>";
    String imageTags = "";
    for (int i=0; i<docIdVector.size();i++){
      // Ids are inserted without XML escaping, so an id containing a quote or ampersand breaks the
      // request.
      imageTags +="<image docID=\"" + docIdVector.elementAt(i).toString() + "\" />";
    }
    request += imageTags;
    request +="</request>";    
    
    return webservice.getImages(request, this.sessionId);  
  }

  
  protected Element retrieveReply() throws QueryException {
    
    Element content = null;

    // With no selection the service is not called and null is returned.
    if (!this.selectedEntryId.equals(UNKNOWN_ID)) {
      
      String root = webservice.getDocument(this.selectedEntryId, this.sessionId);
     
      try {
        
          content = ArchiveService.getInstance().generateContent(
          new InputSource(new StringReader(root)));
       
      } catch (ParserConfigurationException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (SAXException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    return content;
  }


  
  public String getUserId(MetaDataUser user) {
  
    String result = webservice.getUserId(user.getLogin(), user.getPassword()); 
    try {
      result = encode(result, "UTF-8");
      // Logging in here is what sets the session id used by all later calls of this browser.
      this.sessionId = login(user.getLogin(), user.getPassword());
      Logger.getLogger("info.collide.archive").finer(
        "new sessionId = " + this.sessionId);
      return result;
    } catch (UnsupportedEncodingException e) {

      e.printStackTrace();
    } catch (IOException e) {

      e.printStackTrace();
    }   
    return null;
  }


  private int login(String username, String password) {
    
    String resultString = webservice.login(username, password);
    
    // A non-numeric login reply throws NumberFormatException out of getUserId, since only encoding
    // errors are caught there.
    return Integer.parseInt(resultString);
  }



  /**
   * retrieves all languages from the current CoLOR database
   */
  @SuppressWarnings("unchecked")
  public Vector<String> getAllLanguages() {
    
    String resultString = webservice.getAllLanguages();
    Vector<String> result = itemiser(resultString);      
    
    return result;
  }


  /**
   * retrieves all activity labels from the current CoLOR database
   */
  @SuppressWarnings("unchecked")
  public Vector<String> getAllActivities() {
    
    String resultString = webservice.getAllActivities();        
    Vector<String> result = itemiser(resultString);

    return result;
  }


  /**
   * retrieves all projects from the current CoLOR database as a vector of Project objects
   */
  @SuppressWarnings("unchecked")
  public Vector<Project> getAllProjects() {
        
    Vector<Project> res = new Vector<Project>();
    String projectsString;
    try {
      projectsString = webservice.getAllProjects();
      Document projectsDoc = XMLOps.transformStringToDocument(projectsString);
      NodeList projectList = projectsDoc.getElementsByTagName("Project");
      for(int i=0; i<projectList.getLength(); i++){
        Project p = new Project(); 
        p.configureByXML((Element)projectList.item(i));
        res.add(p); 
      }
    } catch (Exception e) {
      e.printStackTrace();
    } 
    // A failed fetch still returns the empty, sorted vector; a project with a null name makes the
    // sort throw.
    Collections.sort(res, new Comparator<Project>() {
      public int compare(Project p1, Project p2) {          
        return p1.getName().toLowerCase().compareTo(p2.getName().toLowerCase());
      }
    });
    
    return res;
  }

  /**
   * retrieves all scenario labels from the current CoLOR database
   */
  @SuppressWarnings("unchecked")
  public Vector<String> getAllScenarios() {
    
    String resultString = webservice.getAllScenarios();
    Vector<String> result = itemiser(resultString);
    
    return result;
  }

  /** 
   * retrieves all keywords from the current CoLOR database, for use in search dialog
   */
  @SuppressWarnings("unchecked")
  public Vector<String> getAllKeywords() {
    
    String resultString = webservice.getAllKeywords();
    Vector<String> result = itemiser(resultString);    
    
    return result;
  }
    
  /**
   * method for putting a list of Strings and displaying it, e.g., in a comboBox
   * @param xpathResponse the semicolon-separated result sent by the web service
   * @return a list of Strings that can be used, e.g., in a comboBox
   */
  private Vector<String> itemiser(String xpathResponse){
    Vector<String> items = new Vector<String>();
    // A reply of "a;b;" gives [a, b], as split drops trailing empty strings; an empty reply gives
    // one empty item.
    String[] xpathResponseArray = xpathResponse.split(";");
    for(int i=0;i<xpathResponseArray.length;i++) {
      items.add(xpathResponseArray[i]);
    }   
    
    return items;
  }
  
  
  public Document getSimilarDocuments(Document queryDoc, String userProfileId) {
    String queryString = XMLOps.transformDocumentToString(queryDoc);
    String resultString = webservice.retrieveSimilarDocuments(queryString, userProfileId);
    
    return XMLOps.transformStringToDocument(resultString);
  }
  
  
  public String[] getSearchProfiles() {
    String resultString = webservice.getSearchProfiles();
    //parse here
    org.w3c.dom.Document docProfiles = XMLOps.transformStringToDocument(resultString);
    org.w3c.dom.NodeList profileNodes = docProfiles.getElementsByTagName("profile");
    String[] profiles = new String[profileNodes.getLength()];
    for (int i=0; i<profileNodes.getLength(); i++){
      // Throws NullPointerException if a profile element lacks an identifier attribute.
      profiles[i] = profileNodes.item(i).getAttributes().getNamedItem("identifier").getNodeValue();
    }
    return profiles;
  }
  
  
  public String checkUserExistence(String username){
    return webservice.checkUserExistence(username);
  }

  
  public void logout(){    
    webservice.logout(this.sessionId);
  }

  
}
