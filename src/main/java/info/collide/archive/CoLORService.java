/*
 * Declares remote archive operations: login and logout, searching and paging through results,
 * fetching documents and images, listing vocabulary values, storing documents and managing users.
 */
package info.collide.archive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;

public interface CoLORService {
  
  public String login(String username, String password);
  
  public int logout( int sessionId );
  
  /**
   * search returns an int, unlike getSearchResults, and both declare encoding, I/O and
   * parser-configuration failures as checked exceptions.
   */
  public int search(String request, int sessionId) throws UnsupportedEncodingException, IOException, ParserConfigurationException;

  public String getResults( int start, int end, int sessionId ) throws UnsupportedEncodingException, IOException, ParserConfigurationException;
  
  public String getSearchResults( String request, int sessionId ) throws UnsupportedEncodingException, IOException, ParserConfigurationException;

  public String getDocument( String id, int	sessionId );
  
  public String getImage(String request, int sessionId);
  
  public String getImages(String request, int sessionId);
  
  public String getLanguage(String id, int sessionId);
  
  /**
   * The listing calls take no session id, unlike the document, image and search operations.
   */
  public String getAllLanguages();
  
  public String getAllActivities();
  
  public String getAllProjects();
  
  public String getAllScenarios();
  
  public String getAllKeywords();
  
  /**
   * putDocument declares no checked exception and returns nothing, so failures can only surface as
   * runtime exceptions.
   */
  public void putDocument(String docString, int sessionId);
  
  public String getUserId(Object[] rs);
  
  public String getUserId(String login, String password);
  
  public String retrieveSimilarDocuments(String queryString, String userProfileId);
  
  public String getSearchProfiles();
  
  public String checkUserExistence(String login);
  
  public String registerUser(String loginName, String password, String matterInfo);
  
}
