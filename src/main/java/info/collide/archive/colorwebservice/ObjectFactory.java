/*
 * Supplies JAXB with a factory for every request, response and error-payload type of the web
 * service package, and with the mapping from XML element names to those types. The no-argument
 * create methods return empty beans that callers fill through their setters. The overloads that
 * take a value wrap an existing bean in a JAXBElement tagged with one of the static QName
 * constants. Each @XmlElementDecl names the same namespace and local part as the QName its method
 * passes, so the element written on marshalling is the one read back on unmarshalling. The class
 * keeps no mutable state.
 */
package info.collide.archive.colorwebservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Element names are immutable static QNames, so each wrapper reuses one instance instead of
     * building a name per call. Every constant uses the same namespace URI and differs only in the
     * local part: an operation's name starting lowercase, or that name with "Response" appended
     * for its reply.
     */
    private final static QName _GetSearchProfilesResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getSearchProfilesResponse");
    private final static QName _GetUserId_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getUserId");
    private final static QName _GetImageResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getImageResponse");
    private final static QName _RegisterUserResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "registerUserResponse");
    private final static QName _Login_QNAME = new QName("http://info/collide/archive/CoLORWebService", "login");
    private final static QName _RegisterUser_QNAME = new QName("http://info/collide/archive/CoLORWebService", "registerUser");
    private final static QName _CheckUserExistence_QNAME = new QName("http://info/collide/archive/CoLORWebService", "checkUserExistence");
    private final static QName _LogoutResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "logoutResponse");
    private final static QName _GetSearchProfiles_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getSearchProfiles");
    private final static QName _GetAllActivitiesResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllActivitiesResponse");
    private final static QName _GetAllActivities_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllActivities");
    private final static QName _GetAllKeywords_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllKeywords");
    private final static QName _GetDocument_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getDocument");
    private final static QName _UnsupportedEncodingException_QNAME = new QName("http://info/collide/archive/CoLORWebService", "UnsupportedEncodingException");
    private final static QName _GetAllLanguages_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllLanguages");
    private final static QName _Logout_QNAME = new QName("http://info/collide/archive/CoLORWebService", "logout");
    private final static QName _PutDocumentResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "putDocumentResponse");
    private final static QName _GetResults_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getResults");
    private final static QName _ParserConfigurationException_QNAME = new QName("http://info/collide/archive/CoLORWebService", "ParserConfigurationException");
    private final static QName _RetrieveSimilarDocumentsResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "retrieveSimilarDocumentsResponse");
    private final static QName _GetAllScenarios_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllScenarios");
    private final static QName _SearchForSimilarDocumentsResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "searchForSimilarDocumentsResponse");
    private final static QName _RetrieveSimilarDocuments_QNAME = new QName("http://info/collide/archive/CoLORWebService", "retrieveSimilarDocuments");
    private final static QName _GetLanguage_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getLanguage");
    private final static QName _IOException_QNAME = new QName("http://info/collide/archive/CoLORWebService", "IOException");
    private final static QName _GetAllProjects_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllProjects");
    private final static QName _GetLanguageResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getLanguageResponse");
    private final static QName _GetImages_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getImages");
    private final static QName _GetUserIdResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getUserIdResponse");
    private final static QName _GetDocumentResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getDocumentResponse");
    private final static QName _GetAllKeywordsResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllKeywordsResponse");
    private final static QName _GetAllScenariosResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllScenariosResponse");
    private final static QName _GetAllProjectsResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllProjectsResponse");
    private final static QName _PutDocument_QNAME = new QName("http://info/collide/archive/CoLORWebService", "putDocument");
    private final static QName _GetSearchResults_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getSearchResults");
    private final static QName _GetAllLanguagesResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getAllLanguagesResponse");
    private final static QName _GetImagesResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getImagesResponse");
    private final static QName _SearchResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "searchResponse");
    private final static QName _LoginResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "loginResponse");
    private final static QName _CheckUserExistenceResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "checkUserExistenceResponse");
    private final static QName _GetImage_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getImage");
    private final static QName _GetSearchResultsResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getSearchResultsResponse");
    private final static QName _GetResultsResponse_QNAME = new QName("http://info/collide/archive/CoLORWebService", "getResultsResponse");
    private final static QName _Search_QNAME = new QName("http://info/collide/archive/CoLORWebService", "search");
    /**
     * Their declaration order carries no meaning: none of these initializers refers to another,
     * and each wrapper reaches its constant by field name.
     */
    private final static QName _SearchForSimilarDocuments_QNAME = new QName("http://info/collide/archive/CoLORWebService", "searchForSimilarDocuments");

    /**
     * JAXB can instantiate the registry reflectively through this public no-argument constructor;
     * there are no instance fields, so one instance serves any number of calls.
     */
    public ObjectFactory() {
    }

    /**
     * Calling this is the same as the bean's constructor; it gives client code one place to obtain
     * an empty GetAllProjects request, set its properties, and then wrap it with the overload of
     * the same name that takes a GetAllProjects.
     */
    public GetAllProjects createGetAllProjects() {
        return new GetAllProjects();
    }

    /**
     * The method with no parameters and the overload of this name taking a
     * CheckUserExistenceResponse are separate methods chosen by the argument list, so calling it
     * with no argument returns only the bare bean, never a JAXBElement.
     */
    public CheckUserExistenceResponse createCheckUserExistenceResponse() {
        return new CheckUserExistenceResponse();
    }

    public SearchResponse createSearchResponse() {
        return new SearchResponse();
    }

    public RetrieveSimilarDocumentsResponse createRetrieveSimilarDocumentsResponse() {
        return new RetrieveSimilarDocumentsResponse();
    }

    public RegisterUser createRegisterUser() {
        return new RegisterUser();
    }

    public GetAllActivities createGetAllActivities() {
        return new GetAllActivities();
    }

    public GetUserIdResponse createGetUserIdResponse() {
        return new GetUserIdResponse();
    }

    /**
     * IOException here resolves to the class of this package, not java.io.IOException: the file
     * imports nothing from java.io and java.lang holds no such type, so the bean returned has
     * whatever properties the package class declares.
     */
    public IOException createIOException() {
        return new IOException();
    }

    public GetLanguageResponse createGetLanguageResponse() {
        return new GetLanguageResponse();
    }

    public GetImageResponse createGetImageResponse() {
        return new GetImageResponse();
    }

    public GetAllScenariosResponse createGetAllScenariosResponse() {
        return new GetAllScenariosResponse();
    }

    public GetAllKeywords createGetAllKeywords() {
        return new GetAllKeywords();
    }

    public Logout createLogout() {
        return new Logout();
    }

    /**
     * The request bean for getDocument; its reply type GetDocumentResponse has its own factory and
     * its own element name, so a request and its reply never share an element even within one
     * namespace.
     */
    public GetDocument createGetDocument() {
        return new GetDocument();
    }

    public GetLanguage createGetLanguage() {
        return new GetLanguage();
    }

    public GetAllActivitiesResponse createGetAllActivitiesResponse() {
        return new GetAllActivitiesResponse();
    }

    public GetSearchResults createGetSearchResults() {
        return new GetSearchResults();
    }

    public LogoutResponse createLogoutResponse() {
        return new LogoutResponse();
    }

    public GetDocumentResponse createGetDocumentResponse() {
        return new GetDocumentResponse();
    }

    public GetAllKeywordsResponse createGetAllKeywordsResponse() {
        return new GetAllKeywordsResponse();
    }

    public GetSearchProfilesResponse createGetSearchProfilesResponse() {
        return new GetSearchProfilesResponse();
    }

    public GetResultsResponse createGetResultsResponse() {
        return new GetResultsResponse();
    }

    /**
     * As with every no-argument method here, the return type is the concrete bean, so the caller
     * gets a PutDocument ready for its setters with no cast. The step that attaches an element
     * name is the createPutDocument overload taking a PutDocument.
     */
    public PutDocument createPutDocument() {
        return new PutDocument();
    }

    public GetSearchResultsResponse createGetSearchResultsResponse() {
        return new GetSearchResultsResponse();
    }

    public GetImage createGetImage() {
        return new GetImage();
    }

    public LoginResponse createLoginResponse() {
        return new LoginResponse();
    }

    public GetAllLanguagesResponse createGetAllLanguagesResponse() {
        return new GetAllLanguagesResponse();
    }

    /**
     * ParserConfigurationException likewise names this package's own class rather than
     * javax.xml.parsers.ParserConfigurationException, which is not imported; renaming or moving
     * the package class means changing both this method and the wrapper declared for the element
     * of the same name.
     */
    public ParserConfigurationException createParserConfigurationException() {
        return new ParserConfigurationException();
    }

    public Search createSearch() {
        return new Search();
    }

    public RetrieveSimilarDocuments createRetrieveSimilarDocuments() {
        return new RetrieveSimilarDocuments();
    }

    public GetSearchProfiles createGetSearchProfiles() {
        return new GetSearchProfiles();
    }

    public SearchForSimilarDocumentsResponse createSearchForSimilarDocumentsResponse() {
        return new SearchForSimilarDocumentsResponse();
    }

    public GetAllLanguages createGetAllLanguages() {
        return new GetAllLanguages();
    }

    public GetUserId createGetUserId() {
        return new GetUserId();
    }

    public GetImagesResponse createGetImagesResponse() {
        return new GetImagesResponse();
    }

    public GetImages createGetImages() {
        return new GetImages();
    }

    public PutDocumentResponse createPutDocumentResponse() {
        return new PutDocumentResponse();
    }

    public GetAllProjectsResponse createGetAllProjectsResponse() {
        return new GetAllProjectsResponse();
    }

    public SearchForSimilarDocuments createSearchForSimilarDocuments() {
        return new SearchForSimilarDocuments();
    }

    public GetAllScenarios createGetAllScenarios() {
        return new GetAllScenarios();
    }

    public GetResults createGetResults() {
        return new GetResults();
    }

    public CheckUserExistence createCheckUserExistence() {
        return new CheckUserExistence();
    }

    public RegisterUserResponse createRegisterUserResponse() {
        return new RegisterUserResponse();
    }

    public Login createLogin() {
        return new Login();
    }

    /**
     * UnsupportedEncodingException follows the same rule: it is the package class, because
     * java.io.UnsupportedEncodingException is not imported. Its element wrapper appears below,
     * next to getDocument.
     */
    public UnsupportedEncodingException createUnsupportedEncodingException() {
        return new UnsupportedEncodingException();
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getSearchProfilesResponse")
    public JAXBElement<GetSearchProfilesResponse> createGetSearchProfilesResponse(GetSearchProfilesResponse value) {
        // The third argument is the scope; null makes JAXBElement use its GlobalScope, matching a
        // top-level declaration. The bean is held by reference, so later changes to it show when
        // the element is marshalled. A null value yields an element whose isNil() reports true.
        return new JAXBElement<GetSearchProfilesResponse>(_GetSearchProfilesResponse_QNAME, GetSearchProfilesResponse.class, null, value);
    }

    /**
     * Request-side example: a client builds a GetUserId with createGetUserId(), fills it, and
     * passes it here. Marshalling the result writes an element with local part getUserId in the
     * service namespace. GetUserId.class tells the marshaller which bean mapping to use for the
     * content.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getUserId")
    public JAXBElement<GetUserId> createGetUserId(GetUserId value) {
        return new JAXBElement<GetUserId>(_GetUserId_QNAME, GetUserId.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getImageResponse")
    public JAXBElement<GetImageResponse> createGetImageResponse(GetImageResponse value) {
        return new JAXBElement<GetImageResponse>(_GetImageResponse_QNAME, GetImageResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "registerUserResponse")
    public JAXBElement<RegisterUserResponse> createRegisterUserResponse(RegisterUserResponse value) {
        return new JAXBElement<RegisterUserResponse>(_RegisterUserResponse_QNAME, RegisterUserResponse.class, null, value);
    }

    /**
     * Login and loginResponse each have their own constant and wrapper. Swapping _Login_QNAME for
     * _LoginResponse_QNAME in this body would make the name written for a Login differ from the
     * name the annotation declares for it.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "login")
    public JAXBElement<Login> createLogin(Login value) {
        // Only the wrapper carries the element name. The bare Login from createLogin() has none,
        // so it has to pass through here before being marshalled as a root element named login.
        return new JAXBElement<Login>(_Login_QNAME, Login.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "registerUser")
    public JAXBElement<RegisterUser> createRegisterUser(RegisterUser value) {
        return new JAXBElement<RegisterUser>(_RegisterUser_QNAME, RegisterUser.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "checkUserExistence")
    public JAXBElement<CheckUserExistence> createCheckUserExistence(CheckUserExistence value) {
        return new JAXBElement<CheckUserExistence>(_CheckUserExistence_QNAME, CheckUserExistence.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "logoutResponse")
    public JAXBElement<LogoutResponse> createLogoutResponse(LogoutResponse value) {
        return new JAXBElement<LogoutResponse>(_LogoutResponse_QNAME, LogoutResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getSearchProfiles")
    public JAXBElement<GetSearchProfiles> createGetSearchProfiles(GetSearchProfiles value) {
        return new JAXBElement<GetSearchProfiles>(_GetSearchProfiles_QNAME, GetSearchProfiles.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllActivitiesResponse")
    public JAXBElement<GetAllActivitiesResponse> createGetAllActivitiesResponse(GetAllActivitiesResponse value) {
        return new JAXBElement<GetAllActivitiesResponse>(_GetAllActivitiesResponse_QNAME, GetAllActivitiesResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllActivities")
    public JAXBElement<GetAllActivities> createGetAllActivities(GetAllActivities value) {
        return new JAXBElement<GetAllActivities>(_GetAllActivities_QNAME, GetAllActivities.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllKeywords")
    public JAXBElement<GetAllKeywords> createGetAllKeywords(GetAllKeywords value) {
        return new JAXBElement<GetAllKeywords>(_GetAllKeywords_QNAME, GetAllKeywords.class, null, value);
    }

    /**
     * The getDocument request element; getDocumentResponse is declared separately further down
     * with its own QName and declared class, and the two must not be given the same local part.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getDocument")
    public JAXBElement<GetDocument> createGetDocument(GetDocument value) {
        return new JAXBElement<GetDocument>(_GetDocument_QNAME, GetDocument.class, null, value);
    }

    /**
     * Wrappers also exist for the three error element names. A payload under the element
     * UnsupportedEncodingException can be unmarshalled into the package bean of that name and
     * written back under the same name.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "UnsupportedEncodingException")
    public JAXBElement<UnsupportedEncodingException> createUnsupportedEncodingException(UnsupportedEncodingException value) {
        return new JAXBElement<UnsupportedEncodingException>(_UnsupportedEncodingException_QNAME, UnsupportedEncodingException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllLanguages")
    public JAXBElement<GetAllLanguages> createGetAllLanguages(GetAllLanguages value) {
        return new JAXBElement<GetAllLanguages>(_GetAllLanguages_QNAME, GetAllLanguages.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "logout")
    public JAXBElement<Logout> createLogout(Logout value) {
        return new JAXBElement<Logout>(_Logout_QNAME, Logout.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "putDocumentResponse")
    public JAXBElement<PutDocumentResponse> createPutDocumentResponse(PutDocumentResponse value) {
        return new JAXBElement<PutDocumentResponse>(_PutDocumentResponse_QNAME, PutDocumentResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getResults")
    public JAXBElement<GetResults> createGetResults(GetResults value) {
        return new JAXBElement<GetResults>(_GetResults_QNAME, GetResults.class, null, value);
    }

    /**
     * Same pattern as the other error wrappers: the local part keeps the uppercase first letter of
     * the type name, unlike the operation elements around it.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "ParserConfigurationException")
    public JAXBElement<ParserConfigurationException> createParserConfigurationException(ParserConfigurationException value) {
        return new JAXBElement<ParserConfigurationException>(_ParserConfigurationException_QNAME, ParserConfigurationException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "retrieveSimilarDocumentsResponse")
    public JAXBElement<RetrieveSimilarDocumentsResponse> createRetrieveSimilarDocumentsResponse(RetrieveSimilarDocumentsResponse value) {
        return new JAXBElement<RetrieveSimilarDocumentsResponse>(_RetrieveSimilarDocumentsResponse_QNAME, RetrieveSimilarDocumentsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllScenarios")
    public JAXBElement<GetAllScenarios> createGetAllScenarios(GetAllScenarios value) {
        return new JAXBElement<GetAllScenarios>(_GetAllScenarios_QNAME, GetAllScenarios.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "searchForSimilarDocumentsResponse")
    public JAXBElement<SearchForSimilarDocumentsResponse> createSearchForSimilarDocumentsResponse(SearchForSimilarDocumentsResponse value) {
        return new JAXBElement<SearchForSimilarDocumentsResponse>(_SearchForSimilarDocumentsResponse_QNAME, SearchForSimilarDocumentsResponse.class, null, value);
    }

    /**
     * retrieveSimilarDocuments and searchForSimilarDocuments are distinct elements with distinct
     * bean types, despite similar names; each keeps its own constant, and mixing them up would
     * bind one element's content to the other's bean.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "retrieveSimilarDocuments")
    public JAXBElement<RetrieveSimilarDocuments> createRetrieveSimilarDocuments(RetrieveSimilarDocuments value) {
        return new JAXBElement<RetrieveSimilarDocuments>(_RetrieveSimilarDocuments_QNAME, RetrieveSimilarDocuments.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getLanguage")
    public JAXBElement<GetLanguage> createGetLanguage(GetLanguage value) {
        return new JAXBElement<GetLanguage>(_GetLanguage_QNAME, GetLanguage.class, null, value);
    }

    /**
     * IOException.class here is again the package class. Supplying java.io.IOException.class would
     * not compile, because the declared class must match the type argument of
     * JAXBElement<IOException>.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "IOException")
    public JAXBElement<IOException> createIOException(IOException value) {
        return new JAXBElement<IOException>(_IOException_QNAME, IOException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllProjects")
    public JAXBElement<GetAllProjects> createGetAllProjects(GetAllProjects value) {
        return new JAXBElement<GetAllProjects>(_GetAllProjects_QNAME, GetAllProjects.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getLanguageResponse")
    public JAXBElement<GetLanguageResponse> createGetLanguageResponse(GetLanguageResponse value) {
        return new JAXBElement<GetLanguageResponse>(_GetLanguageResponse_QNAME, GetLanguageResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getImages")
    public JAXBElement<GetImages> createGetImages(GetImages value) {
        return new JAXBElement<GetImages>(_GetImages_QNAME, GetImages.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getUserIdResponse")
    public JAXBElement<GetUserIdResponse> createGetUserIdResponse(GetUserIdResponse value) {
        return new JAXBElement<GetUserIdResponse>(_GetUserIdResponse_QNAME, GetUserIdResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getDocumentResponse")
    public JAXBElement<GetDocumentResponse> createGetDocumentResponse(GetDocumentResponse value) {
        return new JAXBElement<GetDocumentResponse>(_GetDocumentResponse_QNAME, GetDocumentResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllKeywordsResponse")
    public JAXBElement<GetAllKeywordsResponse> createGetAllKeywordsResponse(GetAllKeywordsResponse value) {
        return new JAXBElement<GetAllKeywordsResponse>(_GetAllKeywordsResponse_QNAME, GetAllKeywordsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllScenariosResponse")
    public JAXBElement<GetAllScenariosResponse> createGetAllScenariosResponse(GetAllScenariosResponse value) {
        return new JAXBElement<GetAllScenariosResponse>(_GetAllScenariosResponse_QNAME, GetAllScenariosResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllProjectsResponse")
    public JAXBElement<GetAllProjectsResponse> createGetAllProjectsResponse(GetAllProjectsResponse value) {
        return new JAXBElement<GetAllProjectsResponse>(_GetAllProjectsResponse_QNAME, GetAllProjectsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "putDocument")
    public JAXBElement<PutDocument> createPutDocument(PutDocument value) {
        return new JAXBElement<PutDocument>(_PutDocument_QNAME, PutDocument.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getSearchResults")
    public JAXBElement<GetSearchResults> createGetSearchResults(GetSearchResults value) {
        return new JAXBElement<GetSearchResults>(_GetSearchResults_QNAME, GetSearchResults.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getAllLanguagesResponse")
    public JAXBElement<GetAllLanguagesResponse> createGetAllLanguagesResponse(GetAllLanguagesResponse value) {
        return new JAXBElement<GetAllLanguagesResponse>(_GetAllLanguagesResponse_QNAME, GetAllLanguagesResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getImagesResponse")
    public JAXBElement<GetImagesResponse> createGetImagesResponse(GetImagesResponse value) {
        return new JAXBElement<GetImagesResponse>(_GetImagesResponse_QNAME, GetImagesResponse.class, null, value);
    }

    /**
     * searchResponse pairs with the search element declared near the end. The two wrappers differ
     * only in constant, declared class and annotation name, and all three must change together if
     * an element is renamed.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "searchResponse")
    public JAXBElement<SearchResponse> createSearchResponse(SearchResponse value) {
        return new JAXBElement<SearchResponse>(_SearchResponse_QNAME, SearchResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "loginResponse")
    public JAXBElement<LoginResponse> createLoginResponse(LoginResponse value) {
        return new JAXBElement<LoginResponse>(_LoginResponse_QNAME, LoginResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "checkUserExistenceResponse")
    public JAXBElement<CheckUserExistenceResponse> createCheckUserExistenceResponse(CheckUserExistenceResponse value) {
        return new JAXBElement<CheckUserExistenceResponse>(_CheckUserExistenceResponse_QNAME, CheckUserExistenceResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getImage")
    public JAXBElement<GetImage> createGetImage(GetImage value) {
        return new JAXBElement<GetImage>(_GetImage_QNAME, GetImage.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getSearchResultsResponse")
    public JAXBElement<GetSearchResultsResponse> createGetSearchResultsResponse(GetSearchResultsResponse value) {
        return new JAXBElement<GetSearchResultsResponse>(_GetSearchResultsResponse_QNAME, GetSearchResultsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "getResultsResponse")
    public JAXBElement<GetResultsResponse> createGetResultsResponse(GetResultsResponse value) {
        return new JAXBElement<GetResultsResponse>(_GetResultsResponse_QNAME, GetResultsResponse.class, null, value);
    }

    /**
     * Unmarshalling a search element gives a JAXBElement holding a Search bean. The no-argument
     * createSearch() above returns only the bare bean, with no element name attached.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "search")
    public JAXBElement<Search> createSearch(Search value) {
        return new JAXBElement<Search>(_Search_QNAME, Search.class, null, value);
    }

    /**
     * Adding an operation means adding a QName constant, a no-argument create method and an
     * annotated wrapper like this one, with the annotation's namespace and name equal to the
     * constant's.
     */
    @XmlElementDecl(namespace = "http://info/collide/archive/CoLORWebService", name = "searchForSimilarDocuments")
    public JAXBElement<SearchForSimilarDocuments> createSearchForSimilarDocuments(SearchForSimilarDocuments value) {
        return new JAXBElement<SearchForSimilarDocuments>(_SearchForSimilarDocuments_QNAME, SearchForSimilarDocuments.class, null, value);
    }
}
