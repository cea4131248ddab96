package info.collide.freestyler.repository;

import info.collide.archive.AbstractDBBrowser;
import info.collide.archive.ArchiveService;
import info.collide.archive.dialogs.QueryController;
import info.collide.archive.dialogs.QueryView;
import info.collide.archive.dialogs.ResultController;
import info.collide.archive.dialogs.ResultImageController;
import info.collide.archive.dialogs.ResultModel;
import info.collide.archive.dialogs.ResultView;
import info.collide.archive.lor.Repositories;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Element;

/**
 * Creates the panel with the query and result dashboard.
 * 
 */
public class RepositoryQueryPanel extends JPanel {

	/** The </code>serialVersionUID</code> */
	private static final long serialVersionUID = 3409174873707243048L;

	/** The </code>FreeStyler</code> */
	private FreeStyler freeStyler;

	/** The </code>AbstractDBBrowser</code> */
	private AbstractDBBrowser browser;

	/** The </code>JLabel</code> */
	private JLabel topLbl, infoTextLbl1, infoTextLbl2;

	/** The </code>QueryView</code> */
	private QueryView queryView;

	/** The </code>QueryController</code> */
	private QueryController searchControl;

	/** The </code>ResultModel</code> */
	private ResultModel resultModel;

	/** The </code>ResultView</code> */
	private ResultView resultPanel;

	/** The </code>ResultController</code> */
	private ResultController resultControl;

	/** The </code>JPanel</code> */
	private JPanel pContent;

	/** The </code>JTextField</code> */
	private JTextField currentPage, nrOfPages;

	/** The </code>RepositoryPanel</code> */
	private RepositoryPanel repositoryPanel;

	/** The </code>String</code> */
	private String type;

	/**
	 * The constructor.
	 * 
	 * @param freeStyler
	 * @param queryControl
	 * @param queryView
	 * @param currentPage
	 * @param nrOfPages
	 * @param resultPanel
	 * @param resultModel
	 * @param repositoryPanel
	 */
	public RepositoryQueryPanel(FreeStyler freeStyler,
			QueryController queryControl, QueryView queryView,
			JTextField currentPage, JTextField nrOfPages, ResultView resultPanel, ResultModel resultModel, RepositoryPanel repositoryPanel) {

		// The page fields, result view and result model are the instances owned by
		// RepositoryPanel, so changes made here show up in the shared dialog controls.
		this.freeStyler = freeStyler;
		this.searchControl = queryControl;
		this.queryView = queryView;
		this.currentPage = currentPage;
		this.nrOfPages = nrOfPages;
		this.resultPanel = resultPanel;
		this.resultModel = resultModel;

		
		// connect query view, result view and controllers
		queryView.addController(searchControl);
		// This panel always wires an image result controller, whatever view is current.
		// RepositoryPanel.changeView installs the controller that matches the selected view.
		resultControl = new ResultImageController(queryView, resultPanel, resultModel);
		resultPanel.addController(resultControl);

		// The controller needs the model, the view and this panel to page through results and
		// refresh the page fields.
		searchControl.setResultModel(resultModel);
		searchControl.setResultView(resultPanel);
		// This back-reference is set before the layout is built; the RepositoryPanel reference is
		// supplied separately through setRepositoryPanel.
		searchControl.setRepositoryQueryPanel(this);

		pContent = new JPanel();
		pContent.setLayout(new GridLayout(1, 1));
		pContent.add(queryView);

		JPanel pLabel = createLabelPanel();

		setLayout(new BorderLayout());
		add(pLabel, BorderLayout.NORTH);
		add(pContent, BorderLayout.CENTER);


		this.setSize(new Dimension(760, 620));

	}
	
	/**
	 * Sets the </code>RepositoryPanel</code>.
	 * 
	 * @param repositoryPanel
	 */
	protected void setRepositoryPanel(RepositoryPanel repositoryPanel) {
		this.repositoryPanel = repositoryPanel;
	}

	/**
	 * Creates the panel with the label and information text.
	 * 
	 * @return JPanel
	 */
	private JPanel createLabelPanel() {
		topLbl = new JLabel();
		topLbl.setHorizontalTextPosition(SwingConstants.LEFT);

		JPanel p = new JPanel();
		p.setBorder(new EmptyBorder(8, 8, 8, 8));
		p.setLayout(new BorderLayout());
		JPanel innerPanel = new JPanel();
		// Four rows: heading, an empty spacer row, and the two info lines.
		innerPanel.setLayout(new GridLayout(4, 1));
		innerPanel.add(topLbl);
		innerPanel.add(new JLabel());

		infoTextLbl1 = new JLabel();
		infoTextLbl1.setHorizontalAlignment(SwingConstants.LEFT);
		innerPanel.add(infoTextLbl1);

		infoTextLbl2 = new JLabel();
		innerPanel.add(infoTextLbl2);

		p.add(innerPanel, BorderLayout.WEST);
		return p;
	}

	/**
	 * Sets the top label and the two infotext labels.
	 * 
	 * @param topText
	 * @param infoText1
	 * @param infoText2
	 */
	public void setLabelTexts(String topText, String infoText1, String infoText2) {
		topLbl.setText(topText);
		infoTextLbl1.setText(infoText1);
		infoTextLbl2.setText(infoText2);
	}

	/**
	 * Performs the actions of the buttons, the view selection and the page
	 * field.
	 */
	public void actionPerformed(ActionEvent e) {
		System.out.println("actionperformed in RQP");
		if (e.getSource() instanceof JButton) {
			String button = ((JButton) e.getSource()).getName();
			if (button.equals("Download")
					&& resultPanel.getSelectedEntries() != null) {
				download();
			}
			else if (button.equals("ChangeRepository")) {
				if (Repositories.connected())
					Repositories.getInstance().setConnected(false);
				browser = null;
				this.searchControl.executeQuery();
			}
			else if (button.equals("GoToPreviousPage")) {
				updateCurrentPage(resultModel.getCurrentPage() - 1);
			}
			else if (button.equals("GoToNextPage")) {
				updateCurrentPage(resultModel.getCurrentPage() + 1);
			}
		}
		else if (e.getSource() instanceof JComboBox) {
			String view = (String) ((JComboBox) e.getSource()).getSelectedItem();
			// changeView lives on RepositoryPanel because the result view slot belongs to the
			// dialog, not to this tab.
			this.repositoryPanel.changeView(view, this.searchControl, this.queryView);
		}
		else if (e.getSource() instanceof JTextField) {
			int newNr = Integer.parseInt(((JTextField) e.getSource()).getText());
			updateCurrentPage(newNr);
		}
		
	}

	/**
	 * Returns the document ids of the selected entries.
	 * 
	 * @return Vector
	 */
	public Vector getSelectedEntryIds() {
		Vector selectedEntries = resultPanel.getSelectedEntries();
		Vector result = new Vector();
		for (int i = 0; i < selectedEntries.size(); i++) {
			result.add(resultModel.getItemValueAt(
					((Integer) selectedEntries.elementAt(i)).intValue(),
					"docId"));
		}
		return result;
	}

	/**
	 * Downloads the Session(s)
	 */
	private void download() {
		try {
			// The id list is recomputed from the selection on each pass, and the first exception
			// stops the remaining downloads.
			for (int i= 0; i < getSelectedEntryIds().size(); i++) {
				if (browser == null) 
				{
					// The browser comes from the repository that is current at the first download
					// after a repository change and is reused afterwards.
					browser = Repositories.getInstance().getCurrentRepository().getBrowser();
				}
				browser.setSelectedEntryId((String)getSelectedEntryIds().elementAt(i));			
				
				// browse the repository
				Element content = ArchiveService.getInstance(this.freeStyler.getFrameController().getKnownPackages()).browse(browser);
				
				// is content of the wanted type?
				if (content != null && content.getNodeName().equals("SessionData")) {
					// build page pane
					final PagePane pages = new PagePane();
					pages.configureByXML(content);
					pages.setFreeStyler(this.freeStyler);
					this.freeStyler.getPageComposer().addPages(pages);
					this.freeStyler.userInterface.validate();
				}		
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Updates the information displayed about the actual page.
	 */
	public void updatePageControls() {
		nrOfPages.setText("" + resultModel.getNrOfPages());		
	}
	
	/**
	 * Evaluates the given page number and tells the search controller to
	 * jump to the wanted page.
	 * 
	 * @param newNr
	 */
	public void updateCurrentPage(int newNr) {
		int nrOfPages = resultModel.getNrOfPages();
		// The same clamp as in RepositoryPanel. With 4 pages, a request for 9 loads page 4, and a
		// request for -2 loads page 1.
		if (resultModel.getCurrentPage() != newNr) {
			if (newNr > nrOfPages){
				newNr = nrOfPages;
			}
			if (newNr < 1) {
				newNr = 1;
			}
			resultModel.setCurrentPage(newNr);
			this.searchControl.executeNextQuery(newNr);

		}
		// The field is refreshed even without a page change, overwriting whatever was typed.
		updateCurrentPageNumber();
	}

	/**
	 * Updates the information displayed about the actual page.
	 */
	public void updateCurrentPageNumber() {
		currentPage.setText(""+resultModel.getCurrentPage());
	}
	
	/**
	 * Updates the query and result views according to the chosen language.
	 */
	public void updateLanguage() {
		queryView.updateLanguage();
		resultPanel.updateLanguage();
	}
	
	/**
	 * Returns the kind of the QueryPanel.
	 * 
	 * @return String
	 */
	public String getType() {
		return this.type;
	}
	
	/**
	 * Sets the kind of the QueryPanel.
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
}
