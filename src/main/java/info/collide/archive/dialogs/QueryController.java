/*
 * Runs repository searches for a query view and shows the hits through a result model and result
 * view, with paging when the browser is a CoLOR browser. Before each query it switches to the
 * current repository's browser when one exists, and does nothing if the browser is missing or
 * disconnected. For CoLOR browsers, executeQuery first asks for the hit count and sets the page
 * count and the first page's document range in the model. It then fetches the hits through the
 * subclass's performQueryOperation. executeNextQuery moves that range to another page. The model
 * and view must be set before any query runs, and the query panel must be set before a CoLOR
 * query.
 */
package info.collide.archive.dialogs;

import info.collide.archive.AbstractDBBrowser;
import info.collide.archive.CoLORBrowser;
import info.collide.archive.config.ArchiveConfig;
import info.collide.archive.lor.Repositories;
import info.collide.archive.xml.Query;
import info.collide.freestyler.repository.RepositoryQueryPanel;
import info.collide.util.ClassLoaderUtility;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLOps;
import info.collide.xml.parsers.BindingParser;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class QueryController
	implements ActionListener
{
	/**
	 * Replaced by checkForInstantiatedBrowser whenever a current repository exists, so a browser
	 * given to the constructor or to setBrowser is used only when there is none.
	 */
	private AbstractDBBrowser browser;
	private QueryView queryView;
	protected ResultView resultView;
	private RepositoryQueryPanel repositoryQueryPanel;
	/**
	 * Holds the hit count, page count, current page, document range and result document that the
	 * paging code reads and writes.
	 */
	protected ResultModel resultModel;
	private Vector vAttributes;
	private ArchiveConfig archiveConfig;
	private static final String CONFIG_PATH = "info/collide/archive/config/archiveconfig.xml";
	
	
	public QueryController( QueryView queryView, AbstractDBBrowser browser)
	{
		this.browser = browser;
		this.queryView = queryView;
	}
	
	/**
	 * Uses the browser of the current repository, if there is one,
	 * because the browser given to this class may differ from the
	 * one at the Repositories
	 */
	private void checkForInstantiatedBrowser(){
		Repositories repositories = Repositories.getInstance();
		// When the registry or its current repository is null, the stored browser is kept.
		if (repositories != null && repositories.getCurrentRepository() != null) 
		{
			browser = repositories.getCurrentRepository().getBrowser();
		}
	}
	
	protected AbstractDBBrowser getBrowser(){
		checkForInstantiatedBrowser();
		return browser;
	}
	
	public void executeQuery()
	{
		checkForInstantiatedBrowser();
					
		// A missing or disconnected browser makes the call return without touching the model and
		// without any message.
		if (browser!=null && browser.isConnected())
		{
			// The view's item filter is copied into the model before each query.
			resultModel.setItemFilter( queryView.getItemFilter());
			
			// Any exception inside ends the query with an error message, and the view is then not updated.
			try
			{
				// The similarity path casts this to SimilaritySearchController. It therefore needs
				// a SimilaritySearchQueryView to be paired with that controller, or the cast fails
				// and is reported.
				if (browser instanceof CoLORBrowser
					&
					queryView instanceof SimilaritySearchQueryView)
				{
					if (resultView instanceof ResultImageView)
					{
						loadImages();
					}

					Document queryDoc = ((SimilaritySearchController) this).getQuery();
					String profileId = ((SimilaritySearchController) this).getProfileId();
					
					// The returned hit count drives the page count and the document range set
					// below.
					resultModel.setNrOfResults(((CoLORBrowser)browser).searchForSimilarDocuments(queryDoc, profileId));
					resultModel.setNrOfPages(calculateNrOfPages());
					
					int firstDoc = 1;
					int lastDoc = resultModel.getNrOfResults();
					
					// The first page covers documents 1 to the smaller of the hit count and the
					// interval, e.g. 45 hits at 20 per page give 1 to 20.
					if((lastDoc) > (resultModel.getInterval())) {
						lastDoc = resultModel.getInterval();
					}

					resultModel.setFirstDoc(firstDoc);
					resultModel.setLastDoc(lastDoc);
					resultModel.setCurrentPage(1);
					
					repositoryQueryPanel.updatePageControls();
					
					repositoryQueryPanel.updateCurrentPageNumber();	
				}
				else 	if (browser instanceof CoLORBrowser){
				
					String query = "";
		
					// The view's Query is serialised to an XML string for the CoLOR search.
					query = XMLOps.transformXMLRootElementToString(queryView.getQuery());
					
					resultModel.setNrOfResults(((CoLORBrowser)browser).search(query));
					resultModel.setNrOfPages(calculateNrOfPages());
					
					int firstDoc = 1;
					int lastDoc = resultModel.getNrOfResults();
					
					if((lastDoc) > (resultModel.getInterval())) {
						lastDoc = resultModel.getInterval();
					}

					resultModel.setFirstDoc(firstDoc);
					resultModel.setLastDoc(lastDoc);
					resultModel.setCurrentPage(1);
					
					repositoryQueryPanel.updatePageControls();
					
					repositoryQueryPanel.updateCurrentPageNumber();		

				}
				else{
			
					// Other browsers have no count step: the subclass query runs at once and its
					// document becomes the model.
					Document queryResult = performQueryOperation();
					resultModel.setModel(queryResult);
				
					if (resultView instanceof ResultImageView)
					{
						loadImages();
					}				
				}
					
				// For CoLOR browsers, the hits in the current range are fetched only when the
				// count step found any.
				if( resultModel.getNrOfResults() >0)
				{
					Document queryResult = performQueryOperation();
					resultModel.setModel(queryResult);
				
					if (resultView instanceof ResultImageView)
					{
						loadImages();
					}
				}
				else if (browser instanceof CoLORBrowser)
				{
					// no hit: the previous hits are cleared
					resultModel.setModel(XMLOps.transformStringToDocument(
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><query><request/><answer/></query>"));
				}
				
				
				resultView.updateView();
			}
			catch( Exception e){
				JOptionPane.showMessageDialog(null, "The query failed: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void executeNextQuery(int pageNr){
		checkForInstantiatedBrowser();
					
		if (browser!=null && browser.isConnected())
		{		
			resultModel.setItemFilter( queryView.getItemFilter());
			
			try
			{
				if (browser instanceof CoLORBrowser){
					// Page ranges follow first = (page-1)*interval+1 and last = page*interval,
					// capped at the hit count, e.g. page 3 of 45 hits at 20 per page gives 41 to
					// 45.
					int firstDoc = ((pageNr - 1) * resultModel.getInterval()) +1;
					
					// Page numbers below 1 clamp the start to document 1.
					if (firstDoc < 1)
						firstDoc = 1;

					int lastDoc = resultModel.getInterval() * pageNr;
					
					if (lastDoc > resultModel.getNrOfResults()){
						lastDoc = resultModel.getNrOfResults();
					}
					
					resultModel.setFirstDoc(firstDoc);
					resultModel.setLastDoc(lastDoc);
					resultModel.setCurrentPage(pageNr);
					
					repositoryQueryPanel.updatePageControls();
					
					repositoryQueryPanel.updateCurrentPageNumber();		
				}
				
				// For non-CoLOR browsers no range is set, and the subclass query simply runs
				// again.
				Document queryResult = performQueryOperation();
				resultModel.setModel(queryResult);
				
				if (resultView instanceof ResultImageView)
				{
					loadImages();
				}	
				
				resultView.updateView();

			}
			catch( Exception e){
				JOptionPane.showMessageDialog(null, "Loading the page failed: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private int calculateNrOfPages(){
		int nrOfDocs = resultModel.getNrOfResults();
		int interval = resultModel.getInterval();
		
		// Rounds up to whole pages: 45 hits at 20 per page give 2.25, floored to 2 and raised to
		// 3; 40 hits give exactly 2; 0 hits give 0.
		float floatNrOfPages = (float) nrOfDocs / interval;
		float f = (float) Math.floor(floatNrOfPages);

		if(f < floatNrOfPages){
			floatNrOfPages = f + 1;
		}
				
		return (int)floatNrOfPages;
	}
	

	/**
	 * Subclasses run the actual fetch and return the result document; for CoLOR browsers it is
	 * called after firstDoc and lastDoc are set in the model.
	 */
	protected abstract Document performQueryOperation();
	
	
	public void loadImages()
	{
		// Collects the docId of every entity in the model, in entity order, and asks the browser
		// for all their images in one call.
		Vector docIds = new Vector();
		for( int i = 0; i < resultModel.getEntitiyCount(); i++)
		{
			String id = resultModel.getItemValueAt(i, "docId");
			docIds.add(id);
		}
		
		String images = getBrowser().getImages( docIds );
		
		//the browser.getImages method, can return null
		if (images != null) {			
			// The returned text is wrapped in one root element so that it parses as a single
			// document.
			images = "<result>" + images + "</result>";
			Document imagesDocument = XMLOps.transformStringToDocument( images);
			
			NodeList nodeList = imagesDocument.getElementsByTagName("ImageData");
			
			Element n;
	
			for( int i=0; i < nodeList.getLength(); i++)
			{
				n = (Element) nodeList.item(i);
				
				try
				{
					// An element without a child node throws NullPointerException here, and the
					// empty catch below then skips that element.
					String imageData = n.getFirstChild().getNodeValue();
					String imageDataName =  n.getAttribute("docID");
					
					
					if( imageData !=null)
					{
						// Image data is matched to an entity by the docID attribute, while the
						// null case below uses the element's position i instead.
						int imageItemNr = resultModel.getItemNumber( imageDataName);
						
						resultModel.addItemToEntity( imageItemNr, "imagedata", imageData);
					}
					else
					{
						resultModel.addItemToEntity( i, "imagedata", "");
					}
				}
				catch(NullPointerException npe){}
				
			}
		}
	}
	public Vector getAttributes()
	{
		return vAttributes;
	}
	public void setResultView( ResultView resultView)
	{
		this.resultView = resultView;
		
	}
	public void setResultModel( ResultModel resultModel)
	{
		this.resultModel = resultModel;
		
	}
	public void setBrowser( AbstractDBBrowser browser)
	{
		this.browser = browser;
	}
	
	/**
	 * Loads this application's configuration
	 * @return ArchiveConfig the archive configuration
	 */
	private ArchiveConfig loadConfig()
	{
		// Stays as an empty configuration when parsing fails, so callers always get an object back
		// from this point on.
		ArchiveConfig config = new ArchiveConfig();
		
		String configPath =
				ClassLoaderUtility.
					getClassLoader().
						getResource(CONFIG_PATH).
							getPath();
			
			File file = new File( configPath);
			
		try
		{
			
			BindingParser parser = new BindingParser();
			parser.addPackagePrefix("info.collide.archive.config");
			config = (ArchiveConfig) parser.createObjectTree(file, "ArchiveConfig");
				
		}catch( Exception e){}
		
		return config;
	}
	/**
	 * Saves this application's configuration
	 * @param config ArchiveConfig The configuration to save
	 */
	private void saveConfig( ArchiveConfig config)
	{
		try
		{
			BindingParser parser = new BindingParser();
			
			Document document = parser.newDocument();
			config.writeToXMLTree( document);
			
			// Written with ISO-8859-1 encoding to CONFIG_PATH, opened as a file path.
			OutputStreamWriter output = new OutputStreamWriter( new FileOutputStream(CONFIG_PATH), "ISO-8859-1");
	
 
			Transformer trans = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(output);
			
			
			Properties properties = new Properties();
			properties.setProperty(OutputKeys.INDENT, "yes");
			// Asks for two spaces per indent level through the Apache xslt output key, which takes
			// effect where the transformer supports it.
			properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	
			if(document.getDoctype() != null)
			{
				// Only the last path element of the doctype's system id goes into the written
				// doctype.
				String systemValue = new File(document.getDoctype().getSystemId()).getName();
	
				trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemValue);
			}
			trans.setOutputProperties(properties);
	
			trans.transform(source, result);
			output.flush();
			output.close();
	
		}catch( Exception e){}
		
	}
	/**
	 * Saves a query pattern in the archive configuration
	 */
	private void saveQuery() {
	
		// Each save re-reads the stored configuration and adds to it, so patterns saved earlier
		// are kept.
		ArchiveConfig config = loadConfig();
		
		Query query = queryView.getQuery();
		
		// When the view has no query, nothing is saved and no dialog appears.
		if( query != null) {
			
			// A fresh id is assigned on every save, so saving the same view twice stores two
			// separate patterns.
			query.setID( new UniqueID());
			
			String name = JOptionPane.showInputDialog(
					"Please enter a name for the query pattern:");
							
			// Keeps asking until queryExists no longer reports the name as taken.
			while( config.queryExists( name)) {
				name = JOptionPane.showInputDialog(
						"A pattern with that name already exists. Please choose a different name.");					
			}
			
			query.setName( name);
			config.getQueries().addQuery( query);			
			saveConfig( config);
			
			JOptionPane.showMessageDialog(null, "Query pattern saved as \"" + name + "\".");
		}
	}


	public void setRepositoryQueryPanel(RepositoryQueryPanel repositoryQueryPanel) {
		this.repositoryQueryPanel = repositoryQueryPanel;
	}
}
