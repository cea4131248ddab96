package info.collide.archive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Java interface for CoLORWebService.
 * 
 */
public interface webService {
	/**
	 * Send a query as String to CoLOR
	 * 
	 * @param query
	 * @return Result, useable in displayResult()
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public String getSearchResults(String query) throws UnsupportedEncodingException, IOException, ParserConfigurationException;

	/**
	 * Looks for similar documents relative to the document specified by the
	 * queryDoc
	 * 
	 * @param queryDoc
	 *            a document given in xml format
	 * @param userProfileId
	 *            Specified user profile
	 * @return the result set in xml format
	 */
	public Document retrieveSimilarDocuments(Document queryDoc, String userProfileId);

	/**
	 * Retrieves all user profiles.
	 * 
	 * @return xml Document containing user profiles
	 */
	public Document getSearchProfiles();

	/**
	 * Requests a document by a given id. Returns a doc in xml zip format
	 */
	public String getDocument(String docId);

	/**
	 * Get specific Image given by image id.
	 * 
	 * @param docId
	 *            to identify image
	 * @return Image, as content of an XML <image> tag
	 */
	public String getImage(String docId);

	/**
	 * Get all images belonging to one document.
	 * 
	 * @param docId
	 *            to identify document
	 * @return String containing all <image> tags
	 */
	public String getImages(String docId);

	/**
	 * Language of given document.
	 * 
	 * @param docId
	 *            to identify document
	 * @return language as String
	 */
	public String getLanguage(String docId);

	/**
	 * Get all languages.
	 * 
	 * @return Set of all languges, in xml format
	 */
	public String getAllLanguages();

	/**
	 * @return available activites in xml format
	 */
	public String getAllActivities();

	/**
	 * @return available projects in xml format
	 */
	public String getAllProjects();

	/**
	 * @return available scenarios in xml format
	 */
	public String getAllScenarios();

	/**
	 * @return available keywords in xml format
	 */
	public String getAllKeywords();

	/**
	 * @param file
	 *            the document to store
	 */
	public void putDocument(String file);

	/**
	 * Initializing call to a CoLORService, to register to the service.
	 */
	public void logIn();

	/**
	 * Final call to done stuff and unregister from CoLORService.
	 */
	public void logOut();

	/**
	 * Provide the User Id to a certain user name and key
	 * 
	 * @param params
	 * @return user id
	 */
	public String getUserId(Object[] params);
}
