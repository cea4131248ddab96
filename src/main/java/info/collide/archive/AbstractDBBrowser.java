package info.collide.archive;

import info.collide.archive.metadata.MetaDataUser;
import info.collide.archive.metadata.Project;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This class handles all the stuff that is common between different connections with databases or archiving systems. 
 * 
 */
public abstract class AbstractDBBrowser implements Browser {

  /**
   * The value is compared by equals, so any string other than "-1" counts as a selected entry,
   * including a non-numeric one.
   */
  protected String selectedEntryId = UNKNOWN_ID;
  protected static final String UNKNOWN_ID = "-1";

  protected boolean connected;
  protected String endpointURL;


  public Element browse() throws QueryException {
    return retrieveReply();
  }


  public Element browse(Object filter) throws QueryException, FilterException {
    return null;
  }


  public Object getFilter() {
    return null;
  }


  public void setFilter(Object filter) throws FilterException {
    return;
  }


  /** 
   * Retrieves the search result for the given request.
   * 
   * @param request
   * @throws Exception
   */
  abstract public String getResult(String request) throws Exception;
  
  /**
   * Retrieves documents similar to the given query document.
   * 
   * @param queryDoc
   * @param userProfileId
   */
  abstract public Document getSimilarDocuments(Document queryDoc, String userProfileId);
  
  /**
   * Returns possible search profiles
   */
  abstract public String[] getSearchProfiles();

  abstract public String getImage(String docId);

  abstract public String getImages(Vector docIdVector);

  abstract protected Element retrieveReply() throws QueryException;

  abstract public String getUserId(MetaDataUser user);


  abstract public Vector<String> getAllLanguages();


  abstract public Vector<String> getAllActivities();


  abstract public Vector<Project> getAllProjects();


  abstract public Vector<String> getAllScenarios();


  abstract public Vector<String> getAllKeywords();


  public void setSelectedEntryId(String id) {
    this.selectedEntryId = id;
  }


  /**
   * Das ist die CoLOR DocId, die eigentlich eine Long DocId ist, die die CoLOR Datenbank pro
   * Dokument vergibt, die aber von den FreeStylern als String refrenziert wird
   * 
   * @return the selected id as long, or -1 if unknown or not a number
   */
  public long getSelectedEntryIdAsLong() {
    long docId = -1;
    // Both "-1" and an id that Long cannot parse yield -1, so callers cannot tell an unknown id
    // from a malformed one.
    if (!selectedEntryId.equals(UNKNOWN_ID)) {
      try {
        docId = new Long(selectedEntryId);
      } catch (NumberFormatException e) {
      }
    }
    return docId;
  }


  public String getSelectedEntryId() {
    return this.selectedEntryId;
  }


  public boolean isConnected() {
    return this.connected;
  }


  public void setEndpointURL(String endpointURL) {
    this.endpointURL = endpointURL;

    // A null URL leaves the connected flag as it was; it is never reset to false here.
    if (endpointURL != null) {
      this.connected = true;
    }
  }


  public boolean connect() {
    return false;
  }


  /**
   * Decodes the platform-default bytes of the text with the given charset and joins the lines, so
   * all line breaks are dropped from the result.
   */
  protected String encode(String text, String encoding) throws UnsupportedEncodingException,
      IOException {
    String result = "";

    // getBytes uses the platform charset, so the round trip only preserves non-ASCII text when
    // that charset matches the one given.
    ByteArrayInputStream bis = new ByteArrayInputStream(text.getBytes());
    InputStreamReader isr = new InputStreamReader(bis, encoding);
    BufferedReader br = new BufferedReader(isr);
    String line;
    while ((line = br.readLine()) != null) {
      result += line;
    }
    br.close();
    isr.close();
    bis.close();

    return result;
  }
}
