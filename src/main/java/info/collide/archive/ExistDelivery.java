package info.collide.archive;

import info.collide.archive.lor.Repositories;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLOps;

import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XPathQueryService;
import org.xmldb.api.modules.XUpdateQueryService;

/**
 * ExistDelivery implements the conversion of the xml document (and its metadata) to a specified 
 * native-XML storage instance. Therefore we use the native-XML database eXist as default implementation;
 * by changing the setting of this class the delivery to other native-XML databases is supported.
 * Also the prepraration of the document for delivery is implemented here (versioning).  
 *
 */
public class ExistDelivery extends AbstractDBDelivery {

	private Element root;
	private Document imagesDoc;
	private Element metadata;
	private Element sessiondata;
	private String docName;
	private UniqueID id;
	boolean noEmptyDocName;

	/**
	 * Constructor for using itself for document upload
	 * @param endpointURL
	 */
	public ExistDelivery(String endpointURL){
		this.endpointURL = endpointURL;
		if(endpointURL != null && !endpointURL.equals(""))
			this.connected = true;
		else connected = false;
		this.noEmptyDocName = true;
	}
	
	/**
	 * Constructor for using owm Repository by Repositories
	 */
	public ExistDelivery(){
		noEmptyDocName = true;
		Repositories repositories = Repositories.getInstance();
		if(repositories != null && repositories.isConnected())
			this.connected = true;
		else connected = false;
	}
	
	/**
	 * delivers the argunaut data to the server
	 */
	@Override
	public void deliver(Document document) throws DeliveryException {
		try{
			prepareDocument(document);
			//copy session data and metadata into separate documents
			Document sessionDataDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(); 
			sessionDataDoc.appendChild(sessionDataDoc.importNode(this.sessiondata, true));
			Document metaDataDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(); 
			metaDataDoc.appendChild(metaDataDoc.importNode(this.metadata, true));
			//store sessiondata- and metadata-Doc into database
			deliver(sessionDataDoc, "/db/collide/SessionData/");
			deliver(metaDataDoc, "/db/collide/MetaData/");
			//in case of imagedata optimization store imagedoc into database
			if(imagesDoc != null && imagesDoc.getDocumentElement().hasChildNodes())
				deliver(imagesDoc, "/db/collide/MetaData/images/");
		} 
		//inform the caller of the problem
		catch(Exception e){ e.printStackTrace();
			throw new DeliveryException(e.getMessage(), e.getCause());
		}
	}
	
	/**
	 * stores doc into user specified database 
	 * @param doc Document to store
	 * @param db String path to database where to store the Document
	 * @throws Exception
	 */
	private void deliver(Document doc, String db) throws Exception{
    	//get database connections the xmldb way
		String driver = "org.exist.xmldb.DatabaseImpl"; 
		Class cl = Class.forName(driver); 
		Database database = (Database)cl.newInstance(); 
		database.setProperty("create-database", "true"); 
		DatabaseManager.registerDatabase(database); 
		Collection col = DatabaseManager.getCollection("xmldb:exist://" + endpointURL + "/xmlrpc" + db);
		//store the resource
		if (col != null) { 
			XMLResource resource = (XMLResource) col.createResource(this.docName, "XMLResource"); 
			String data = encode(XMLOps.transformDocumentToString(doc), "UTF-8"); 
			resource.setContent(data); 
			col.storeResource(resource); 
			col.close(); 
		} 
	}
	
	/**
	 * prepares the document before delivery, document as a whole
	 * @param document document to prepare
	 * @throws ParserConfigurationException 
	 */
	private void prepareDocument(Document document) throws ParserConfigurationException{
		//init field variables
		root = document.getDocumentElement();
		this.metadata = (Element)root.getElementsByTagName("MetaData").item(0);
		this.sessiondata = (Element)root.getElementsByTagName("SessionData").item(0);
		//set version, id and docname
		setId();
		setDocName();
		setActVersion();
		//in case of optimization transfer imagedata to separate document
		if(root.getNodeName().equals("DocumentRoot"))
			seperateImagaDataFromMetadata();
	}
	
	/**
	 * set the actual version in the document metadata document properties;
	 * we regard exactly one parent, this is the last saved document, simple
	 * version number increasement
	 */
	private void setActVersion(){
		//get parent
		String parentID = null;
		NodeList mdChildren = metadata.getChildNodes(); Node mdChild;
        for(int i=0; i<mdChildren.getLength(); i++){
            mdChild = mdChildren.item(i);
            if(mdChild.getNodeName().equals("DocumentProperties")){
            	NodeList parents = ((Element)mdChild).getElementsByTagName("Parent");
            	if(parents.getLength() == 1)
            		parentID = ((Element)parents.item(0)).getAttribute("id");
            }
        }
        //get Version of highest version parent's children
        if(parentID == null || parentID.equals("")) return;//no parent
        double version = getHighestVersionOfParentsChildren(parentID);
        if(version == 0) return;//no parent found 
        //feed version into docProps
        version = increaseVersion(version);
        for(int i=0; i<mdChildren.getLength(); i++){
        	mdChild = mdChildren.item(i);
        	if(mdChild.getNodeName().equals("DocumentProperties"))
        		((Element)mdChild).setAttribute("version", String.valueOf(version));
        }
	}
	
	/**
	 * increase version by one unit of its last significant decimal place
	 * @param version version to increase
	 * @return increased version
	 */
    private double increaseVersion(double version){
		//get number of significant decimal places
		String vers = String.valueOf(version);
		vers = vers.substring(vers.indexOf(".")+1);
		while(vers.length() > 0 && vers.charAt(vers.length()-1) == '0')
			vers = vers.substring(0, vers.length()-1);
		//do the transformation: version+10^-n
		version = BigDecimal.valueOf(version).add(BigDecimal.ONE.movePointLeft(vers.length())).doubleValue();
		return version;
	}
	
	/**
	 * ask the repository for the versions of all documents referring to the given parent;
	 * answer should be delivered as String which is concatenation of the specified Attribute of the documents 
	 * with ";" to separate the values
	 * @param parentDocID document ID of parent document
	 * @return highest version of all parent's children
	 */
	private double getHighestVersionOfParentsChildren(String parentDocID){
		double version = 0;
		Repositories repositories = Repositories.getInstance();
		if(repositories != null && repositories.getCurrentRepository() != null  ){
			Browser browser = Repositories.getInstance().getCurrentRepository().getBrowser();
			try {
				String xpath = "string-join((//MetaData/DocumentProperties/Parents/Parent[@id = '"+parentDocID.replace("'", "''")+"']/ancestor::DocumentProperties/@version),';')";
				String res = ((ExistBrowser)browser).query(xpath);
				if(res == null || res.equals("")) return 0;
				String[] v = res.split(";");
				double d = 0.0;
				for(int i=0; i< v.length; i++){
					d = new Double(v[i]);
					if(d > version) version = d;
				}
			} catch (Exception e) {}
		}
		return version;
	}

	/**
	 * set the id fith which document is sent, if unitialised
	 * @return id of document
	 */
	private UniqueID setId(){
		this.id = null;
		if(root.getNodeName().equals("DocumentRoot")){
			String mdId = metadata.getAttribute("id");
			String sdId = sessiondata.getAttribute("id");
			if(mdId != null && sdId != null && !mdId.equals("") && !sdId.equals("") && mdId.equals(sdId))
				this.id = new UniqueID(mdId);
			else{
				this.id = new UniqueID();
				metadata.setAttribute("id", id.toString());
				sessiondata.setAttribute("id", id.toString());
			}
		}
		else if(root.getNodeName().equals("DocRootElement")){
			this.id = new UniqueID();
			metadata.setAttribute("id", id.toString());
			sessiondata.setAttribute("id", id.toString());
		}
		return this.id;
	}
	
	/**
	 * sets document name, prompt for one in case of empty docName and noEmptyDocName option
	 */
	private void setDocName(){
		this.docName = "";
		if(root.getNodeName().equals("DocumentRoot")){
			NodeList mdChildren = metadata.getChildNodes(); Node mdChild;
	        for(int i=0; i<mdChildren.getLength(); i++){
	            mdChild = mdChildren.item(i);
	            if(mdChild.getNodeName().equals("DocumentProperties")){
	            	this.docName = ((Element)mdChild).getAttribute("name");
	            	if(noEmptyDocName && (this.docName == null || this.docName.equals(""))){
	            		this.docName = JOptionPane.showInputDialog("Please enter filename: ");
	            		if(this.docName == null) this.docName = "";
	            		((Element)mdChild).setAttribute("name", docName);
	            	}
	            }
	        }
		}
		int z = this.docName.lastIndexOf(".xml");
		if(z != -1) this.docName = this.docName.substring(0, z);
		this.docName = this.docName + "_" + id.toString() + ".xml";
	}
	
	/**
	 * prepare root element for Image data separation for more space saving;
	 * batch imagedata is constructed, image data is stripped from metadata
	 * @throws ParserConfigurationException 
	 */
    private void seperateImagaDataFromMetadata() throws ParserConfigurationException{
        //create an extra DataDoc for binary image-data
		this.imagesDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element images = this.imagesDoc.createElement("Images");
        //image data may be found in the document properties and in the document properties of each workspace metadata
        NodeList mdChildren = metadata.getChildNodes(); Node mdChild;
        for(int i=0; i<mdChildren.getLength(); i++){
            mdChild = mdChildren.item(i);
            if(mdChild.getNodeName().equals("DocumentProperties")){
            	//add images to imagesDoc and delete from metadoc
	            NodeList imglist = ((Element)mdChild).getElementsByTagName("ImageData");
	            if(imglist.getLength() > 0){
	            	Element img = (Element)imglist.item(0);
	            	img.setAttribute("docID", this.id.toString());
	            	img.setAttribute("workspaceID", "");
	                images.appendChild(this.imagesDoc.importNode(img, true));
	                mdChild.removeChild(img);
	            }            
	        }
            if(mdChild.getNodeName().equals("WorkspaceMetaData")){
            	String workspaceId = ((Element)mdChild).getAttribute("workspaceID");
            	NodeList wmdChildren = mdChild.getChildNodes(); Node wmdChild;
                for(int j=0; j<wmdChildren.getLength(); j++){
                    wmdChild = wmdChildren.item(j);
                    if(wmdChild.getNodeName().equals("DocumentProperties")){
        	            NodeList imglist = ((Element)wmdChild).getElementsByTagName("ImageData");
        	            if(imglist.getLength() > 0){
        	            	Element img = (Element)imglist.item(0);
        	            	img.setAttribute("docID", this.id.toString());
        	            	img.setAttribute("workspaceID", workspaceId);
        	                images.appendChild(this.imagesDoc.importNode(img, true));
        	                wmdChild.removeChild(img);
        	            }            
        	        }
                }
            }
        }
        imagesDoc.appendChild(images);		
	}
    
	/**
	 * @return exist as archive type identifier
	 */
	@Override
	public String toString(){
		return "exist";
	}

	public void setNoEmptyDocName(boolean noEmptyDocName) {
		this.noEmptyDocName = noEmptyDocName;
	}

	@Override
	public String registerUser(MetaDataUser user) throws DeliveryException {
		String existDriver = "org.exist.xmldb.DatabaseImpl";
		try{
			Class cl = Class.forName(existDriver);
			Database database = (Database) cl.newInstance();
			DatabaseManager.registerDatabase(database); 
			//access to the users list
			Collection col = DatabaseManager.getCollection("xmldb:exist://" + this.endpointURL + "/xmlrpc/db/collide/Users/", "DB_USER", "DB_PASSWORD"); 
			XUpdateQueryService service = (XUpdateQueryService) col.getService("XUpdateQueryService", "1.0"); 
			XPathQueryService queryService = (XPathQueryService) col.getService("XPathQueryService", "1.0"); 
			service.setProperty("indent", "yes"); 
			queryService.setProperty("indent", "yes");
			//generate unique userid
	        UniqueID uid = new UniqueID();
			//generate xupdatequery
			String xupdate = new StringBuilder()
								.append("<?xml version=\"1.0\"?>")
								.append("<xupdate:modifications version=\"1.0\" xmlns:xupdate=\"http://www.xmldb.org/xupdate\">")
								.append("<xupdate:append select=\"/Users\">")
								.append("<xupdate:element name=\"User\">")
								.append("<xupdate:attribute name=\"id\">")
								.append(uid.getID())
								.append("</xupdate:attribute>")
								.append("<Login>")
								.append(escapeXml(String.valueOf(user.getLogin())))
								.append("</Login>")
								.append("<Password>")
								.append(escapeXml(String.valueOf(user.getPassword())))
								.append("</Password>")
								.append("</xupdate:element>")
								.append("</xupdate:append>")
								.append("</xupdate:modifications>")
								.toString();
			//and register user
			service.updateResource("users.xml", xupdate); 
			Logger.getLogger("info.collide.archive").info("User registered");
			col.close();
		} catch(Exception e){
			Logger.getLogger("info.collide.archive").fine("database login failed");
			e.printStackTrace();
			throw new DeliveryException("User could not be registered", e);
		}		
		return "";
	}

	/**
	 * escapes the characters with special meaning in xml text content
	 */
	private static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
