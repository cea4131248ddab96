/*
 * Declares the JAX-WS service endpoint interface for the remote CoLORWebService; the proxy
 * returned by CoLORWebService_Service implements it, so each call here becomes a SOAP operation on
 * the server. Every method maps to an operation of the same local name, sent inside a request
 * wrapper bean such as GetAllActivities and answered by a response bean. Session-scoped calls take
 * sessionId as an int, while the getAll catalogue calls take no arguments and so use empty request
 * beans. Methods declaring the *_Exception types surface server faults as those checked
 * exceptions.
 */
package info.collide.archive.colorwebservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "CoLORWebService", targetNamespace = "http://info/collide/archive/CoLORWebService")
public interface CoLORWebService {

	/**
	 * 
	 * @param username
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "checkUserExistence", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.CheckUserExistence")
	@ResponseWrapper(localName = "checkUserExistenceResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.CheckUserExistenceResponse")
	public String checkUserExistence(@WebParam(name = "username", targetNamespace = "http://info/collide/archive/CoLORWebService") String username);

	/**
	 * 
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getAllActivities", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllActivities")
	@ResponseWrapper(localName = "getAllActivitiesResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllActivitiesResponse")
	public String getAllActivities();

	/**
	 * 
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getAllKeywords", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllKeywords")
	@ResponseWrapper(localName = "getAllKeywordsResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllKeywordsResponse")
	public String getAllKeywords();

	/**
	 * 
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getAllLanguages", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllLanguages")
	@ResponseWrapper(localName = "getAllLanguagesResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllLanguagesResponse")
	public String getAllLanguages();

	/**
	 * 
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getAllProjects", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllProjects")
	@ResponseWrapper(localName = "getAllProjectsResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllProjectsResponse")
	public String getAllProjects();

	/**
	 * 
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getAllScenarios", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllScenarios")
	@ResponseWrapper(localName = "getAllScenariosResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetAllScenariosResponse")
	public String getAllScenarios();

	/**
	 * 
	 * @param docId
	 * @param sessionId
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getDocument", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetDocument")
	@ResponseWrapper(localName = "getDocumentResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetDocumentResponse")
	public String getDocument(@WebParam(name = "docId", targetNamespace = "http://info/collide/archive/CoLORWebService") String docId,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId);

	/**
	 * 
	 * @param docId
	 * @param sessionId
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getImage", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetImage")
	@ResponseWrapper(localName = "getImageResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetImageResponse")
	public String getImage(@WebParam(name = "docId", targetNamespace = "http://info/collide/archive/CoLORWebService") String docId,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId);

	/**
	 * 
	 * @param docIds
	 * @param sessionId
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getImages", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetImages")
	@ResponseWrapper(localName = "getImagesResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetImagesResponse")
	public String getImages(@WebParam(name = "docIds", targetNamespace = "http://info/collide/archive/CoLORWebService") String docIds,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId);

	/**
	 * 
	 * @param docId
	 * @param sessionId
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getLanguage", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetLanguage")
	@ResponseWrapper(localName = "getLanguageResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetLanguageResponse")
	public String getLanguage(@WebParam(name = "docId", targetNamespace = "http://info/collide/archive/CoLORWebService") String docId,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId);

	/**
	 * 
	 * @param lastDoc
	 * @param firstDoc
	 * @param sessionId
	 * @return returns java.lang.String
	 * @throws IOException_Exception
	 * @throws ParserConfigurationException_Exception
	 * @throws UnsupportedEncodingException_Exception
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getResults", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetResults")
	@ResponseWrapper(localName = "getResultsResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetResultsResponse")
	public String getResults(@WebParam(name = "firstDoc", targetNamespace = "http://info/collide/archive/CoLORWebService") int firstDoc,
			@WebParam(name = "lastDoc", targetNamespace = "http://info/collide/archive/CoLORWebService") int lastDoc,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId) throws IOException_Exception, ParserConfigurationException_Exception,
			UnsupportedEncodingException_Exception;

	/**
	 * 
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getSearchProfiles", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetSearchProfiles")
	@ResponseWrapper(localName = "getSearchProfilesResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetSearchProfilesResponse")
	public String getSearchProfiles();

	/**
	 * 
	 * @param query
	 * @param sessionId
	 * @return returns java.lang.String
	 * @throws IOException_Exception
	 * @throws ParserConfigurationException_Exception
	 * @throws UnsupportedEncodingException_Exception
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getSearchResults", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetSearchResults")
	@ResponseWrapper(localName = "getSearchResultsResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetSearchResultsResponse")
	public String getSearchResults(@WebParam(name = "query", targetNamespace = "http://info/collide/archive/CoLORWebService") String query,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId) throws IOException_Exception, ParserConfigurationException_Exception,
			UnsupportedEncodingException_Exception;

	/**
	 * 
	 * @param password
	 * @param username
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "getUserId", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetUserId")
	@ResponseWrapper(localName = "getUserIdResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.GetUserIdResponse")
	public String getUserId(@WebParam(name = "username", targetNamespace = "http://info/collide/archive/CoLORWebService") String username,
			@WebParam(name = "password", targetNamespace = "http://info/collide/archive/CoLORWebService") String password);

	/**
	 * 
	 * @param password
	 * @param username
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "login", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.Login")
	@ResponseWrapper(localName = "loginResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.LoginResponse")
	public String login(@WebParam(name = "username", targetNamespace = "http://info/collide/archive/CoLORWebService") String username,
			@WebParam(name = "password", targetNamespace = "http://info/collide/archive/CoLORWebService") String password);

	/**
	 * 
	 * @param sessionId
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "logout", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.Logout")
	@ResponseWrapper(localName = "logoutResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.LogoutResponse")
	public String logout(@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId);

	/**
	 * 
	 * @param sessionId
	 * @param file
	 */
	@WebMethod
	@RequestWrapper(localName = "putDocument", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.PutDocument")
	@ResponseWrapper(localName = "putDocumentResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.PutDocumentResponse")
	public void putDocument(@WebParam(name = "file", targetNamespace = "http://info/collide/archive/CoLORWebService") String file,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId);

	/**
	 * 
	 * @param uid
	 * @param password
	 * @param username
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "registerUser", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.RegisterUser")
	@ResponseWrapper(localName = "registerUserResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.RegisterUserResponse")
	public String registerUser(@WebParam(name = "username", targetNamespace = "http://info/collide/archive/CoLORWebService") String username,
			@WebParam(name = "password", targetNamespace = "http://info/collide/archive/CoLORWebService") String password,
			@WebParam(name = "uid", targetNamespace = "http://info/collide/archive/CoLORWebService") String uid);

	/**
	 * 
	 * @param userProfileId
	 * @param queryDoc
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "retrieveSimilarDocuments", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.RetrieveSimilarDocuments")
	@ResponseWrapper(localName = "retrieveSimilarDocumentsResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.RetrieveSimilarDocumentsResponse")
	public String retrieveSimilarDocuments(@WebParam(name = "queryDoc", targetNamespace = "http://info/collide/archive/CoLORWebService") String queryDoc,
			@WebParam(name = "userProfileId", targetNamespace = "http://info/collide/archive/CoLORWebService") String userProfileId);

	/**
	 * 
	 * @param query
	 * @param sessionId
	 * @return returns java.lang.String
	 * @throws IOException_Exception
	 * @throws ParserConfigurationException_Exception
	 * @throws UnsupportedEncodingException_Exception
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "search", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.Search")
	@ResponseWrapper(localName = "searchResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.SearchResponse")
	public String search(@WebParam(name = "query", targetNamespace = "http://info/collide/archive/CoLORWebService") String query,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId) throws IOException_Exception, ParserConfigurationException_Exception,
			UnsupportedEncodingException_Exception;

	/**
	 * 
	 * @param query
	 * @param userProfileId
	 * @param sessionId
	 * @return returns java.lang.String
	 * @throws IOException_Exception
	 * @throws ParserConfigurationException_Exception
	 * @throws UnsupportedEncodingException_Exception
	 */
	@WebMethod
	@WebResult(name = "result", targetNamespace = "http://info/collide/archive/CoLORWebService")
	@RequestWrapper(localName = "searchForSimilarDocuments", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.SearchForSimilarDocuments")
	@ResponseWrapper(localName = "searchForSimilarDocumentsResponse", targetNamespace = "http://info/collide/archive/CoLORWebService", className = "info.collide.archive.colorwebservice.SearchForSimilarDocumentsResponse")
	public String searchForSimilarDocuments(@WebParam(name = "query", targetNamespace = "http://info/collide/archive/CoLORWebService") String query,
			@WebParam(name = "userProfileId", targetNamespace = "http://info/collide/archive/CoLORWebService") String userProfileId,
			@WebParam(name = "sessionId", targetNamespace = "http://info/collide/archive/CoLORWebService") int sessionId) throws IOException_Exception, ParserConfigurationException_Exception,
			UnsupportedEncodingException_Exception;

}
