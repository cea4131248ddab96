/*
 * Stand-in for the JBoss session bean "CoLORServiceBean/remote" that EJBBrowser and EJBDelivery
 * (info.collide.archive) look up through the JNP naming factory. It is not an EJB: a plain object
 * implementing the client's remote interface info.collide.archive.CoLORService, answering from
 * the same ColorStore folder as the CoLOR web service stand-in. The naming stand-in
 * org.jnp.interfaces.NamingContextFactory hands it out.
 *
 * main registers a user in the store (the client's EJB login needs one):
 *   java -cp CLASSPATH archivestub.CoLORServiceBean LOGIN PASSWORD   (-Darchivestub.dir=...)
 */
package archivestub;

import info.collide.archive.CoLORService;

public class CoLORServiceBean implements CoLORService {

	private final ColorStore store;

	public CoLORServiceBean(ColorStore store) {
		this.store = store;
	}

	public static void main(String[] args) {
		ColorStore store = new ColorStore(ColorStore.defaultFolder());
		System.out.println(new CoLORServiceBean(store).registerUser(args[0], args[1], null) + " in "
				+ store.getFolder().getAbsolutePath());
	}

	public String login(String username, String password) {
		return String.valueOf(store.login(username, password));
	}

	public int logout(int sessionId) {
		return store.logout(sessionId);
	}

	public int search(String request, int sessionId) {
		return store.search(request, sessionId);
	}

	public String getResults(int start, int end, int sessionId) {
		return store.getResults(start, end, sessionId);
	}

	public String getSearchResults(String request, int sessionId) {
		return store.getSearchResults(request);
	}

	public String getDocument(String id, int sessionId) {
		return store.getDocument(id);
	}

	public String getImage(String request, int sessionId) {
		return store.getImage(request);
	}

	public String getImages(String request, int sessionId) {
		return store.getImages(request);
	}

	public String getLanguage(String id, int sessionId) {
		return store.getLanguage(id);
	}

	public String getAllLanguages() {
		return store.getAllLanguages();
	}

	public String getAllActivities() {
		return store.getAllActivities();
	}

	public String getAllProjects() {
		return store.getAllProjects();
	}

	public String getAllScenarios() {
		return store.getAllScenarios();
	}

	public String getAllKeywords() {
		return store.getAllKeywords();
	}

	public void putDocument(String docString, int sessionId) {
		store.putDocument(docString);
	}

	/** Not called by the client. */
	public String getUserId(Object[] rs) {
		throw new UnsupportedOperationException("getUserId(Object[])");
	}

	public String getUserId(String login, String password) {
		return store.getUserId(login, password);
	}

	public String retrieveSimilarDocuments(String queryString, String userProfileId) {
		return store.retrieveSimilarDocuments(queryString, userProfileId);
	}

	public String getSearchProfiles() {
		return store.getSearchProfiles();
	}

	public String checkUserExistence(String login) {
		return store.checkUserExistence(login);
	}

	public String registerUser(String loginName, String password, String matterInfo) {
		return store.registerUser(loginName, password, matterInfo);
	}
}
