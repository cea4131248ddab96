/*
 * Stand-in for the CoLOR SOAP web service ("CoLORWebService", namespace
 * http://info/collide/archive/CoLORWebService) that CoLORBrowser, CoLORDelivery and
 * WebServiceFactory (info.collide.archive) call. It is not the CoLOR server: a JAX-WS endpoint
 * published with jaxws-rt on the client's own service interface, answering from a ColorStore
 * folder (users, uploaded documents, searches).
 *
 * Start: java -cp CLASSPATH archivestub.CoLORWebServiceStub [PORT [FOLDER]]
 *   default port 8080, default folder: ColorStore.defaultFolder() (-Darchivestub.dir=...)
 * It serves http://localhost:PORT/CoLORService/CoLORWebService (WSDL at ...?wsdl).
 */
package archivestub;

import info.collide.archive.colorwebservice.CoLORWebService;

import java.io.File;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(endpointInterface = "info.collide.archive.colorwebservice.CoLORWebService", targetNamespace = "http://info/collide/archive/CoLORWebService", serviceName = "CoLORWebService", portName = "CoLORWebServicePort")
public class CoLORWebServiceStub implements CoLORWebService {

	private final ColorStore store;

	public CoLORWebServiceStub(ColorStore store) {
		this.store = store;
	}

	/**
	 * Publishes the service for the store's folder.
	 * 
	 * @return the endpoint; stop() ends it
	 */
	public static Endpoint publish(int port, File folder) {
		return Endpoint.publish("http://localhost:" + port + "/CoLORService/CoLORWebService",
				new CoLORWebServiceStub(new ColorStore(folder)));
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = args.length > 1 ? new File(args[1]) : ColorStore.defaultFolder();
		publish(port, folder);
		System.out.println("CoLOR web service stand-in at http://localhost:" + port
				+ "/CoLORService/CoLORWebService, storing in " + folder.getAbsolutePath());
	}

	public String checkUserExistence(String username) {
		return store.checkUserExistence(username);
	}

	public String getAllActivities() {
		return store.getAllActivities();
	}

	public String getAllKeywords() {
		return store.getAllKeywords();
	}

	public String getAllLanguages() {
		return store.getAllLanguages();
	}

	public String getAllProjects() {
		return store.getAllProjects();
	}

	public String getAllScenarios() {
		return store.getAllScenarios();
	}

	public String getDocument(String docId, int sessionId) {
		return store.getDocument(docId);
	}

	public String getImage(String docId, int sessionId) {
		return store.getImage(docId);
	}

	public String getImages(String docIds, int sessionId) {
		return store.getImages(docIds);
	}

	public String getLanguage(String docId, int sessionId) {
		return store.getLanguage(docId);
	}

	public String getResults(int firstDoc, int lastDoc, int sessionId) {
		return store.getResults(firstDoc, lastDoc, sessionId);
	}

	public String getSearchProfiles() {
		return store.getSearchProfiles();
	}

	public String getSearchResults(String query, int sessionId) {
		return store.getSearchResults(query);
	}

	public String getUserId(String username, String password) {
		return store.getUserId(username, password);
	}

	public String login(String username, String password) {
		return String.valueOf(store.login(username, password));
	}

	public String logout(int sessionId) {
		return String.valueOf(store.logout(sessionId));
	}

	public void putDocument(String file, int sessionId) {
		store.putDocument(file);
	}

	public String registerUser(String username, String password, String uid) {
		return store.registerUser(username, password, uid);
	}

	public String retrieveSimilarDocuments(String queryDoc, String userProfileId) {
		return store.retrieveSimilarDocuments(queryDoc, userProfileId);
	}

	public String search(String query, int sessionId) {
		return String.valueOf(store.search(query, sessionId));
	}

	public String searchForSimilarDocuments(String query, String userProfileId, int sessionId) {
		return String.valueOf(store.searchForSimilarDocuments(query, userProfileId, sessionId));
	}
}
