/*
 * Builds and runs a non-modal repository dialog whose top half is a tabbed pane (icon list,
 * criteria query, similarity search) and whose bottom half is one result box shared by both query
 * tabs. Both query panels are given the same ResultModel, result view and page text fields, so
 * paging and view changes act on whichever query's results were loaded last. The dialog is its own
 * ActionListener and picks the controller to call from the selected tab's type string. Download
 * reads the selected rows' "docId" values, browses each through the current repository's browser
 * and adds any SessionData result to the page composer. Window events keep the
 * "actions.view.repository" menu checkbox in step with the dialog.
 */
package info.collide.freestyler.repository;

import info.collide.archive.AbstractDBBrowser;
import info.collide.archive.ArchiveService;
import info.collide.archive.dialogs.ArchiveProp;
import info.collide.archive.dialogs.CriteriaQueryController;
import info.collide.archive.dialogs.CriteriaQueryView;
import info.collide.archive.dialogs.QueryController;
import info.collide.archive.dialogs.QueryView;
import info.collide.archive.dialogs.ResultController;
import info.collide.archive.dialogs.ResultImageController;
import info.collide.archive.dialogs.ResultImageView;
import info.collide.archive.dialogs.ResultModel;
import info.collide.archive.dialogs.ResultTableController;
import info.collide.archive.dialogs.ResultTableView;
import info.collide.archive.dialogs.ResultView;
import info.collide.archive.dialogs.SimilaritySearchController;
import info.collide.archive.dialogs.SimilaritySearchQueryView;
import info.collide.archive.lor.Repositories;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PagePane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.w3c.dom.Element;

/**
 * @class RepositoryPanel
 * 
 * @brief Panel for the communication with the repository.
 * 
 */
public class RepositoryPanel extends JDialog implements WindowListener,
		ActionListener
{

	/** The </code>serialVersionUID</code> */
	private static final long serialVersionUID = -2013953138375819177L;

	/** The </code>FreeStyler</code> */
	private FreeStyler freeStyler;

	/** The </code>JTabbedPane</code> */
	private JTabbedPane tabbedPane;

	/** The </code>IconListPanel</code> */
	private IconListPanel listPanel;

	/** The </code>RepositoryQueryPanel</code> */
	private RepositoryQueryPanel criteriaQuery, simSearch;

	/** The </code>JPanel</code> */
	private JPanel pButtonPanel;

	/** The </code>JButton</code> */
	private JButton bDownload, bChangeRepository;

	/** The </code>JComboBox</code> */
	private JComboBox cbView;

	/** The </code>JButton</code> */
	private JButton bGoToPreviousPage;

	/** The </code>JTextField</code> */
	private JTextField currentPage;

	/** The </code>JTextPane</code> */
	private JTextPane divider;

	/** The </code>JTextField</code> */
	private JTextField nrOfPages;

	/** The </code>JButton</code> */
	private JButton bGoToNextPage;

	/** The </code>ResultModel</code> */
	private ResultModel resultModel;

	/** The </code>ResultView</code> */
	private ResultView resultPanel;

	/** The </code>ResultController</code> */
	private ResultController resultControl;

	/** The </code>JPanel</code> */
	private JPanel resultBox;

	/** The </code>CriteriaQueryController</code> */
	private CriteriaQueryController criteriaQueryControl;

	/** The </code>SimilaritySearchController</code> */
	private SimilaritySearchController simSearchControl;

	/** The </code>CriteriaQueryView</code> */
	private CriteriaQueryView criteriaQueryView;

	/** The </code>SimilaritySearchQueryView</code> */
	private SimilaritySearchQueryView simSearchQueryView;

	/** The </code>AbstractDBBrowser</code> */
	private AbstractDBBrowser browser;

	/**
	 * The constructor.
	 * 
	 * @param freeStyler
	 */
	public RepositoryPanel(FreeStyler freeStyler) {
		// No owner is passed; setModal(false) below keeps the main window usable while the dialog
		// is open.
		super();
		setTitle("Repository");
		setModal(false);

		this.freeStyler = freeStyler;
		this.listPanel = new IconListPanel(freeStyler);

		// Two equal rows: the first component added (the tabbed pane) fills the top and the result
		// box fills the bottom.
		rootPane.getContentPane().setLayout(new GridLayout(2, 1));

		tabbedPane = new JTabbedPane();
		rootPane.getContentPane().add(tabbedPane);
		tabbedPane.addTab(
				"JGraph",
				new ImageIcon(
						"info/collide/freestyler/interfaces/standard/icons/visuallanguage.24.jpg"),
				listPanel);

		// result box
		resultBox = new JPanel();
		resultBox.setLayout(new BorderLayout());

		// result model
		resultModel = new ResultModel();
		// Starts with the table view, which matches "TableView", the first item added to cbView,
		// so the combo box and the shown view agree.
		resultPanel = new ResultTableView(resultModel, 1);
		resultBox.add(resultPanel, BorderLayout.CENTER);

		// Must run before the query panels are built, because currentPage and nrOfPages are only
		// created in createButtonPanel and are passed into both RepositoryQueryPanel constructors.
		pButtonPanel = createButtonPanel();
		resultBox.add(pButtonPanel, BorderLayout.SOUTH);
		rootPane.getContentPane().add(resultBox);

		criteriaQueryView = new CriteriaQueryView();
		criteriaQueryControl = new CriteriaQueryController(criteriaQueryView);
		// The RepositoryQueryPanel constructor attaches a ResultImageController to the shared
		// result view and gives the query controller this model and view, so both tabs render into
		// the same box.
		criteriaQuery = new RepositoryQueryPanel(freeStyler,
				criteriaQueryControl, criteriaQueryView, currentPage,
				nrOfPages, resultPanel, resultModel, this);
		criteriaQuery.setLabelTexts(
				ArchiveProp.getProp("querydialog.criteria.labeltext"),
				ArchiveProp.getProp("querydialog.criteria.infotext1"),
				ArchiveProp.getProp("querydialog.criteria.infotext2"));
		// This type string is what actionPerformed and updateCurrentPage compare to choose between
		// criteriaQueryControl and simSearchControl.
		criteriaQuery.setType("criteria");
		tabbedPane.addTab("Query", new ImageIcon(
				"info/collide/freestyler/interfaces/standard/icons/query.24.gif"),
				criteriaQuery);

		simSearchQueryView = new SimilaritySearchQueryView();
		simSearchControl = new SimilaritySearchController(freeStyler,
				simSearchQueryView);
		simSearch = new RepositoryQueryPanel(freeStyler, simSearchControl,
				simSearchQueryView, currentPage, nrOfPages, resultPanel,
				resultModel, this);
		simSearch.setLabelTexts(
				ArchiveProp.getProp("querydialog.similarity.labeltext"),
				ArchiveProp.getProp("querydialog.similarity.infotext1"),
				ArchiveProp.getProp("querydialog.similarity.infotext2"));
		simSearch.setType("similarity");
		tabbedPane
				.addTab("SimilaritySearch", new ImageIcon(
						"info/collide/freestyler/interfaces/standard/icons/query.24.gif"),
						simSearch);

		// The dialog itself handles every button, the view combo box and the page field; dispatch
		// happens in actionPerformed.
		addActionListenersToButtonPanel(this);

		// The RepositoryQueryPanel constructor takes the panel as an argument but does not store
		// it, so these calls are what set its repositoryPanel field.
		criteriaQuery.setRepositoryPanel(this);
		simSearch.setRepositoryPanel(this);

		this.addWindowListener(this);

		this.setSize(new Dimension(760, 640));
		this.setLocation(20, 20);
	}

	/**
	 * Creates the button panel.
	 * 
	 * @return JPanel
	 */
	private JPanel createButtonPanel() {

		// create buttons
		bDownload = new JButton("Download");
		// The name, not the label, is what actionPerformed matches, so the label can be translated
		// without breaking dispatch.
		bDownload.setName("Download");

		cbView = new JComboBox();
		// These three strings must match the names tested in changeView, which receives the
		// selected item unchanged.
		cbView.addItem("TableView");
		cbView.addItem("QuickImageView");
		cbView.addItem("ImageView");

		bChangeRepository = new JButton(FreeStylerProperties.langBundle()
				.getString("repository.change"));
		bChangeRepository.setName("ChangeRepository");

		JPanel pButtons = new JPanel();
		pButtons.setLayout(new BorderLayout());

		JPanel pButtonsRight = new JPanel();
		// Giving the left and right panels the same fixed width of 250 keeps the page navigator
		// centred between them.
		pButtonsRight.setPreferredSize(new Dimension(250, 25));

		JPanel pButtonsLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pButtonsLeft.setPreferredSize(new Dimension(250, 25));

		JPanel pNavigator = new JPanel();

		pButtons.add(pButtonsLeft, BorderLayout.WEST);
		pButtons.add(pButtonsRight, BorderLayout.EAST);
		pButtons.add(pNavigator, BorderLayout.CENTER);

		// create result navigation fields and buttons
		bGoToPreviousPage = new JButton("<");
		bGoToPreviousPage.setName("GoToPreviousPage");
		currentPage = new JTextField();
		// Editable so a page number can be typed; pressing Enter fires an ActionEvent handled in
		// actionPerformed.
		currentPage.setEditable(true);
		currentPage.setPreferredSize(new Dimension(35, 25));
		currentPage.setText("1");

		divider = new JTextPane();
		divider.setText("/");
		divider.setOpaque(false);
		divider.setEditable(false);

		nrOfPages = new JTextField();
		nrOfPages.setPreferredSize(new Dimension(35, 25));
		// The total page count is display only and is refreshed by updatePageControls.
		nrOfPages.setEditable(false);
		nrOfPages.setName("NrOfPages");
		nrOfPages.setText("1");

		bGoToNextPage = new JButton(">");
		bGoToNextPage.setName("GoToNextPage");

		pNavigator.add(bGoToPreviousPage);
		pNavigator.add(currentPage);
		pNavigator.add(divider);
		pNavigator.add(nrOfPages);
		pNavigator.add(bGoToNextPage);
		pButtonsLeft.add(cbView);
		pButtonsRight.add(bDownload);
		pButtonsRight.add(bChangeRepository);

		return pButtons;
	}

	/**
	 * Adds the ActionListeners to the ButtonPanel.
	 * 
	 * @param actionListener
	 */
	private void addActionListenersToButtonPanel(ActionListener actionListener) {
		bDownload.addActionListener(actionListener);
		cbView.addActionListener(actionListener);
		bChangeRepository.addActionListener(actionListener);
		bGoToPreviousPage.addActionListener(actionListener);
		// A JTextField fires its ActionEvent when Enter is pressed, which is how a typed page
		// number reaches actionPerformed.
		currentPage.addActionListener(actionListener);
		bGoToNextPage.addActionListener(actionListener);
	}

	/**
	 * Changes the current result view.
	 * 
	 * @param view
	 * @param queryController
	 * @param queryView
	 */
	protected void changeView(String view, QueryController queryController,
			QueryView queryView) {
		// The old view is removed first so the new one takes the CENTER slot; the model is kept,
		// so the loaded results carry over to the new view.
		resultBox.remove(resultPanel);

		if (view.equals("TableView")) {
			resultPanel = new ResultTableView(resultModel, 1);
			resultControl = new ResultTableController(queryView, resultPanel,
					resultModel);
		} else if (view.equals("ImageView")) {
			// Images are loaded only when there are results and the model has no "imagedata" item
			// yet, so switching back and forth between image views does not reload them.
			if (resultModel != null && resultModel.getEntitiyCount() > 0
					&& !resultModel.containsItem("imagedata"))
				queryController.loadImages();
			// ImageView and QuickImageView share the ResultImageView class and differ only in this
			// boolean argument.
			resultPanel = new ResultImageView(resultModel, 1, true);
			resultControl = new ResultImageController(queryView, resultPanel,
					resultModel);
		} else if (view.equals("QuickImageView")) {
			if (resultModel != null && resultModel.getEntitiyCount() > 0
					&& !resultModel.containsItem("imagedata"))
				queryController.loadImages();
			resultPanel = new ResultImageView(resultModel, 1, false);
			resultControl = new ResultImageController(queryView, resultPanel,
					resultModel);
		}
		// For a name other than the three combo items, no branch runs and the previous panel is
		// added back.
		resultBox.add(resultPanel, BorderLayout.CENTER);
		resultPanel.addController(resultControl);
		// Both query controllers must be pointed at the new view (they share the result box), or
		// later results would be rendered into the removed panel.
		criteriaQueryControl.setResultView(resultPanel);
		simSearchControl.setResultView(resultPanel);
		// Refreshes the box so the newly added view is laid out and painted.
		resultBox.updateUI();
	}

	/**
	 * Returns the IconListPanel.
	 * 
	 * @return IconListPanel
	 */
	public IconListPanel getIconListPanel() {
		return this.listPanel;
	}

	/**
	 * Updates the dialog according to the chosen language.
	 */
	public void updateLanguage() {
		// The bundle is reloaded before any text is read; otherwise the labels below would keep
		// the old language.
		ArchiveProp.reloadBundle();
		criteriaQuery.setLabelTexts(
				ArchiveProp.getProp("querydialog.criteria.labeltext"),
				ArchiveProp.getProp("querydialog.criteria.infotext1"),
				ArchiveProp.getProp("querydialog.criteria.infotext2"));
		criteriaQuery.updateLanguage();
		simSearch.setLabelTexts(
				ArchiveProp.getProp("querydialog.similarity.labeltext"),
				ArchiveProp.getProp("querydialog.similarity.infotext1"),
				ArchiveProp.getProp("querydialog.similarity.infotext2"));
		simSearch.updateLanguage();
		bChangeRepository.setText(FreeStylerProperties.langBundle().getString(
				"repository.change"));
	}

	/**
	 * Performs the actions of the buttons, the view selection and the page
	 * field.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			// Buttons are identified by the names set in createButtonPanel.
			String button = ((JButton) e.getSource()).getName();
			// Download runs only when the result view reports a selection vector; otherwise the
			// click is ignored.
			if (button.equals("Download")
					&& resultPanel.getSelectedEntries() != null) {
				download();
			}
			else if (button.equals("ChangeRepository")) {
				// Marks the repository as disconnected, then reruns the active tab's query.
				if (Repositories.connected())
					Repositories.getInstance().setConnected(false);
				if (((RepositoryQueryPanel) tabbedPane.getSelectedComponent())
						.getType().equals("criteria")) {
					criteriaQueryControl.executeQuery();
				}
				else if (((RepositoryQueryPanel) tabbedPane.getSelectedComponent())
						.getType().equals("similarity")) {
					simSearchControl.executeQuery();
				}
			} else if (button.equals("GoToPreviousPage")) {
				// Previous and next pass the model's page plus or minus one; updateCurrentPage
				// clamps the result to the valid range.
				updateCurrentPage(resultModel.getCurrentPage() - 1);
			} else if (button.equals("GoToNextPage")) {
				updateCurrentPage(resultModel.getCurrentPage() + 1);
			}
		} else if (e.getSource() instanceof JComboBox) {
			String view = (String) ((JComboBox) e.getSource())
					.getSelectedItem();
			Object selectedTab = tabbedPane.getSelectedComponent();
			// When the selected tab is not a query panel, for example the icon list, the criteria
			// controller and view are used.
			if (!(selectedTab instanceof RepositoryQueryPanel)
					|| ((RepositoryQueryPanel) selectedTab).getType().equals(
							"criteria")) {
				changeView(view, criteriaQueryControl, criteriaQueryView);
			} else if (((RepositoryQueryPanel) tabbedPane.getSelectedComponent())
					.getType().equals("similarity")) {
				changeView(view, simSearchControl, simSearchQueryView);
			}
		} else if (e.getSource() instanceof JTextField) {
			// The field must hold an integer, because Integer.parseInt throws
			// NumberFormatException for any other text.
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
		// The view returns selected row indices as Integer objects; each index is mapped to the
		// model's "docId" value in that row.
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
		// One try covers the whole loop, so the first exception is printed and the remaining
		// entries are skipped.
		try {
			// The id list is rebuilt from the current selection on every pass and again inside the
			// loop.
			for (int i = 0; i < getSelectedEntryIds().size(); i++) {
				// The browser is taken from the current repository at each download, as Change
				// repository may have switched it.
				browser = Repositories.getInstance().getCurrentRepository()
						.getBrowser();
				// The browser is told which entry to fetch, and browse then uses it to retrieve
				// that entry's content.
				browser.setSelectedEntryId((String) getSelectedEntryIds()
						.elementAt(i));

				// browse the repository
				Element content = ArchiveService.getInstance(
						this.freeStyler.getFrameController()
								.getKnownPackages()).browse(browser);

				// is content of the wanted type?
				if (content != null
						&& content.getNodeName().equals("SessionData")) {
					// build page pane
					final PagePane pages = new PagePane();
					pages.configureByXML(content);
					pages.setFreeStyler(this.freeStyler);
					// Each downloaded session is added as a separate set of pages, and the user
					// interface is then validated so they appear.
					this.freeStyler.getPageComposer().addPages(pages);
					this.freeStyler.userInterface.validate();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Updates the information displayed about the actual page.
	 */
	public void updatePageControls() {
		// Only the total is written here; the current page field is set by
		// updateCurrentPageNumber.
		nrOfPages.setText("" + resultModel.getNrOfPages());
	}

	/**
	 * Evaluates the given page number and tells the query controller of the
	 * selected tab to jump to the wanted page.
	 * 
	 * @param newNr
	 */
	public void updateCurrentPage(int newNr) {
		// Worked example: with 5 pages and page 2 showing, typing 9 clamps to 5, sets page 5 and
		// queries it; typing 0 clamps to 1. With 0 pages the lower bound wins and the result is 1.
		int nrOfPages = resultModel.getNrOfPages();
		// When the requested page is already the current one, no query runs, but the field is
		// still rewritten below.
		if (resultModel.getCurrentPage() != newNr) {
			if (newNr > nrOfPages) {
				newNr = nrOfPages;
			}
			if (newNr < 1) {
				newNr = 1;
			}
			// The model is updated before the query so the controller and the page field read the
			// new page.
			resultModel.setCurrentPage(newNr);
			if (((RepositoryQueryPanel) tabbedPane.getSelectedComponent())
					.getType().equals("criteria")) {
				criteriaQueryControl.executeNextQuery(newNr);
			} else if (((RepositoryQueryPanel) tabbedPane.getSelectedComponent())
					.getType().equals("similarity")) {
				simSearchControl.executeNextQuery(newNr);
			}
		}
		// This always runs, so an out-of-range number typed into the field is replaced by the page
		// actually shown.
		updateCurrentPageNumber();
	}

	/**
	 * Updates the information displayed about the actual page.
	 */
	public void updateCurrentPageNumber() {
		// The model's current page is the single source for this field; both paging paths end
		// here.
		currentPage.setText("" + resultModel.getCurrentPage());
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// Only the menu item stored under "actions.view.repository" is unticked, and only if a
		// menu map and that entry exist.
		if (this.freeStyler != null && this.freeStyler.getMenuMap() != null) {
			if (this.freeStyler.getMenuMap().get("actions.view.repository") != null) {
				((JCheckBoxMenuItem) this.freeStyler.getMenuMap().get(
						"actions.view.repository")).setSelected(false);
			}
		}
	}

	/**
	 * Unticks the repository menu item as soon as the user starts closing the dialog.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		((JCheckBoxMenuItem) this.freeStyler.getMenuMap().get(
				"actions.view.repository")).setSelected(false);
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	/**
	 * Ticks the repository menu item when the dialog is first shown, matching the untick on close.
	 */
	@Override
	public void windowOpened(WindowEvent e) {
		((JCheckBoxMenuItem) this.freeStyler.getMenuMap().get("actions.view.repository")).setSelected(true);

	}

}
