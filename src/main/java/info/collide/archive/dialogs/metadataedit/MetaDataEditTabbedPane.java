package info.collide.archive.dialogs.metadataedit;

import info.collide.archive.dialogs.ArchiveProp;
import info.collide.archive.lor.RepositoryData;
import info.collide.archive.metadata.DocumentProperties;
import info.collide.archive.metadata.ImageRepresentation;
import info.collide.archive.metadata.InvolvedUsers;
import info.collide.archive.metadata.Language;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.archive.metadata.Project;
import info.collide.frames.FrameController;
import info.collide.frames.ReferenceFrame;
import info.collide.swing.AugmentableSelectionList;
import info.collide.swing.DefaultIconAndTextListItem;
import info.collide.swing.IconAndTextListCellRenderer;
import info.collide.swing.IconListCellRenderer;
import info.collide.util.UniqueID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;

/**
 * Contains all the visual elements making up the tabbed pane for the different
 * kinds of MetaData.
 * 
 */
public abstract class MetaDataEditTabbedPane extends JTabbedPane implements
		ActionListener {
	/**
	 * The list of images the user might choose for his or her document.
	 */
	protected Vector<WorkspaceImage> images;

	/**
	 * The index of the currently selected image in the list of images
	 */
	protected int selectedImageIndex;

	/**
	 * An object to store the users.
	 */
	private InvolvedUsers users;

	/**
	 * The date when this document was create. We do not edit this, but default
	 * values have to be preserved.
	 */
	private Timestamp creationDate;

	/**
	 * The last changes to this document. We do not edit this, but default
	 * values have to be preserved.
	 */
	private Timestamp lastChanges;

	/**
	 * A default palette icon to be used if for some reason we cannot obtain the
	 * palette plugin's icon.
	 */
	private ImageIcon defaultPaletteIcon = new ImageIcon(ClassLoader
			.getSystemResource("info/collide/archive/dialogs/"
					+ "metadataedit/resources/"
					+ "plugin_no_icon_available.gif"));

	/**
	 * A frame controller instance from which we can obtain the
	 * ReferenceFrames used in the current sessions (=> palettes, Iconbars)
	 */
	private FrameController frameController;

	/**
	 * The combobox that lists available activities
	 */
	private JComboBox activityBox;

	/**
	 * The area where the activity description is listed
	 */
	private JTextArea activityDescriptionArea;

	/**
	 * The label for the activity description
	 */
	private JLabel activityDescriptionLabel;

	/**
	 * The label for the combobox that lists available activities
	 */
	private JLabel activityLabel;

	/**
	 * The button to add cooperators
	 */
	private JButton addCooperatorButton;

	/**
	 * The label for the list that shows the authors of the document
	 */
	private JLabel authorsLabel;

	/**
	 * The list that shows the authors of the document
	 */
	private JList authorsList;

	/**
	 * The ScrollPane for the list that shows the authors of the document
	 */
	private JScrollPane authorsScrollPane;

	/**
	 * The label for the list of cooperators to the document
	 */
	private JLabel cooperatorsLabel;

	/**
	 * The list of cooperators
	 */
	private JList cooperatorsList;

	/**
	 * The ScrollPane for the list of cooperators to the document
	 */
	private JScrollPane cooperatorsScrollPane;

	/**
	 * The creationdate label
	 */
	private JLabel creationDateField;

	/**
	 * The label for the creation date field
	 */
	private JLabel creationDateLabel;

	/**
	 * The document description text area
	 */
	private JTextArea docDescriptionArea;

	/**
	 * The label for the document description area
	 */
	private JLabel docDescriptionLabel;

	/**
	 * The document name field
	 */
	private JTextField docNameField;

	/**
	 * The label for the document name field
	 */
	private JLabel docNameLabel;

	/**
	 * The document version field
	 */
	private JTextField docVersionField;

	/**
	 * The label for the document version
	 */
	private JLabel docVersionLabel;

	/**
	 * The panel that contains document information
	 */
	private JPanel documentPropertiesPanel;

	/**
	 * The label for the list of images
	 */
	private JLabel imageLabel;

	/**
	 * The list of images
	 */
	protected JList imageList;

	/**
	 * The scrollpane for the list of images
	 */
	private JScrollPane imageScrollPane;

	/**
	 * The main panel for the document properties tab
	 */
	private JPanel jPanel4;

	/**
	 * The ScrollPane for the displayed description of the project
	 */
	private JScrollPane projectDescriptionScrollPane;

	/**
	 * The ScrollPane for the displayed description of the activity
	 */
	private JScrollPane activityDescriptionScrollPane;

	/**
	 * The ScrollPane for the displayed description of the document
	 */
	private JScrollPane docDescriptionScrollPane;

	/**
	 * The label for the selected list of keywords
	 */
	private JLabel keywordsLabel;

	/**
	 * The control of keywords
	 */
	private AugmentableSelectionList keywordsList;

	/**
	 * The combobox to select an applicable language
	 */
	private JComboBox languageBox;

	/**
	 * The label for the combobox to select an applicable language
	 */
	private JLabel languageLabel;

	/**
	 * The label for the last changes to the document
	 */
	private JLabel lastChangesField;

	/**
	 * The label for the last changes to the document
	 */
	private JLabel lastChangesLabel;

	/**
	 * The panel for the list of available open palettes.
	 */
	private JPanel openPalettesPanel;

	/**
	 * The list of available open palettes.
	 */
	private JList openPalettesList;

	/**
	 * The scrollpane for the list of available open palettes.
	 */
	private JScrollPane openPalettesScrollPane;

	/**
	 * The panel for palette information
	 */
	private JPanel palettesPanel;

	/**
	 * The panel for project and activity information
	 */
	private JPanel projectActivityPanel;

	/**
	 * The Panel for the project combobox
	 */
	private JPanel projectBoxPanel;

	/**
	 * The combobox to select an applicable project
	 */
	private JComboBox projectBox;

	/**
	 * The "add" button that allows the user to add a project to the repository
	 */
	private JButton bAddProject;

	/**
	 * The text area to display the selected project's description
	 */
	private JTextArea projectDescriptionArea;

	/**
	 * The label for the project description
	 */
	private JLabel projectDescriptionLabel;

	/**
	 * The label for the combobox that lists available projects
	 */
	private JLabel projectLabel;

	/**
	 * The combobox that lists available document scenarios
	 */
	private JComboBox scenarioBox;

	/**
	 * The label for the combobox that lists available document scenarios
	 */
	private JLabel scenarioLabel;

	/**
	 * The panel for the list of palettes
	 */
	private JPanel usedPalettesPanel;

	/**
	 * The list of palettes
	 */
	private JList usedPalettesList;

	/**
	 * The scrollpane for the list of palettes
	 */
	private JScrollPane usedPalettesScrollPane;

	/**
	 * The panel that contains user information about the chosen document
	 */
	private JPanel usersPanel;

	/**
	 * Instantiates the tabbed pane for the MetaData editor dialog
	 * 
	 * @param frameController
	 *            A controller which lets us obtain the ReferenceFrames used in
	 *            this session.
	 */
	public MetaDataEditTabbedPane(FrameController frameController) {
		this.frameController = frameController;
		initComponents();
	}

	/**
	 * Takes the given document properties and displays them in the appropriate
	 * structures of this tab.
	 * 
	 * @param documentProperties
	 *            The document properties to display in this tab.
	 * @param id
	 *            The unique ID connected to the image in the imagerepresentation
	 */
	protected void setDocumentProperties(
			DocumentProperties documentProperties, String id) {
		setDocumentName(documentProperties.getDocName());
		setVersion(documentProperties.getDocVersion());
		setScenario(documentProperties.getScenario());
		setDescription(documentProperties.getDocDescription());
		setCreationDate(documentProperties.getCreationDate());
		creationDate = documentProperties.getCreationDate();
		setLastChanges(documentProperties.getLastChanges());
		lastChanges = documentProperties.getLastChanges();
		setLanguage(new Language(documentProperties.getLanguageId()));
		setKeywords(documentProperties.getDocKeywords());
		setImage(new ImageRepresentation(id, documentProperties.getImageRepresentation()));
	}
	
	/**
	 * Gathers the document properties data from the tabbed pane and returns
	 * it as a meta data object.
	 * 
	 * @return The data in this tabbed pane.
	 */
	protected DocumentProperties getDocumentProperties() {
		DocumentProperties docProps = new DocumentProperties();
		docProps.setDocName(this.getDocumentName());
		docProps.setDocVersion(this.getVersion());
		docProps.setScenario(this.getScenario());
		docProps.setDocDescription(this.getDescription());
		docProps.setCreationDate(creationDate);
		docProps.setLastChanges(lastChanges);
		docProps.setLanguageId(this.getLanguage().getLanguageCode());
		docProps.setDocKeywords(this.getKeywords());
		if (this.getImage() != null)
			docProps.setImageRepresentation(this.getImage());
		return docProps;
	}
	
	
	/**
	 * Takes the given project data and displays them in the appropriate
	 * structures of this tab
	 * 
	 * @param project
	 *            to set as a selected value
	 */
	protected void setProject(Project project) {

		this.projectBox.setSelectedItem(project);
		this.projectDescriptionArea.setText(project.getDescription());
	}

	/**
	 * Takes the given project data and displays them in the appropriate
	 * structures of this tab
	 * 
	 * @param activityName
	 *            to set as a selected value
	 */
	protected void setActivity(String activityName) {

		this.activityBox.setSelectedItem(activityName);

	}

	/**
	 * Gathers the project data from the tabbed pane.
	 * 
	 * @return The data in this tabbed pane.
	 */
	protected Project getProject() {
		return (Project) this.projectBox.getSelectedItem();
	}

	/**
	 * Gathers the activity data from the tabbed pane.
	 * 
	 * @return The data in this tabbed pane.
	 */
	protected String getActivity() {
		return (String) this.activityBox.getSelectedItem();
	}

	/**
	 * Takes the given list of palettes and sets them as the palettes that are
	 * used in the given document.
	 * 
	 * @param palettes
	 *            The list of palettes, given as a vector of palette
	 *            identifiers, to be displayed in the "Used Palettes" list.
	 */
	protected void setUsedPalettes(Vector palettes) {
		Vector paletteLabels = this.getIconAndTextListItemsForPalettes(palettes);
		this.usedPalettesList.setListData(paletteLabels);
	}

	/**
	 * Takes the given list of palettes and sets them as the palette labels that
	 * are available to add to the given document.
	 * 
	 * @param palettes
	 *            The list of palettes, given as a vector of palette
	 *            identifiers, to be displayed in the "Open Palettes" list.
	 */
	protected void setOpenPalettes(Vector palettes) {
		Vector paletteLabels = this.getIconAndTextListItemsForPalettes(palettes);
		this.openPalettesList.setListData(paletteLabels);
	}

	/**
	 * Takes a vector of palette identifiers, collects for each palette the name
	 * and icon that belong to it and lists them in the order they occur.
	 * 
	 * @param palettes
	 *            The palette identifiers.
	 */
	private Vector getIconAndTextListItemsForPalettes(Vector palettes) {
		Iterator paletteIterator = palettes.iterator();
		Vector<DefaultIconAndTextListItem> paletteItems = new Vector<DefaultIconAndTextListItem>();
		while (paletteIterator.hasNext()) {
			String identifier = (String) paletteIterator.next();
			Iterator itr = frameController.getKnownReferenceFrames().iterator();

			String localizedIdentifier = identifier;
			Icon paletteIcon = defaultPaletteIcon;
			while (itr.hasNext()) {
				ReferenceFrame refFrame = (ReferenceFrame) itr.next();
				if (refFrame.getIdentifier().equals(identifier)) {
					localizedIdentifier = refFrame.getLocalizedIdentifier()
							.getMessage();
					paletteIcon = refFrame.getIcon();
					break;
				}
			}
			DefaultIconAndTextListItem item = new DefaultIconAndTextListItem(
					localizedIdentifier, paletteIcon);
			paletteItems.add(item);
		}
		return paletteItems;
	}

	/**
	 * Takes the given user data and displays them in the appropriate structures
	 * of this tab.
	 * 
	 * @param users
	 *            The user list to set as a selected value.
	 */
	protected void setUsers(InvolvedUsers users) {
		this.users = users;
		Set<MetaDataUser> authors = new LinkedHashSet<MetaDataUser>();
		authors.addAll(users.getAuthors());
		authors.addAll(users.getEditors());
		authors.addAll(users.getPrevEditors());
		authorsList.setListData(authors.toArray(new MetaDataUser[] {}));
		cooperatorsList.setListData(users.getCooperators());
	}

	/**
	 * Gathers the user list data from the tabbed pane and returns it as an
	 * InvolvedUsers object.
	 * 
	 * @return The list of involved users.
	 */
	protected InvolvedUsers getUsers() {
		InvolvedUsers users = new InvolvedUsers();
		users.setAuthors(this.users.getAuthors());
		users.setEditors(this.users.getEditors());
		users.setPrevEditors(this.users.getPrevEditors());
		for (int i = 0; i < this.cooperatorsList.getModel().getSize(); ++i) {
			users.addCooperator((MetaDataUser) this.cooperatorsList.getModel()
					.getElementAt(i));
		}
		return users;
	}

	/**
	 * Saves the document name from meta data to the document properties pane.
	 * 
	 * @param docName
	 *            The document name given in the meta data.
	 */
	private void setDocumentName(String docName) {
		docNameField.setText(docName);
	}

	/**
	 * Returns the document name
	 * 
	 * @return The name of the document.
	 */
	private String getDocumentName() {
		return docNameField.getText();
	}

	/**
	 * Saves the version from meta data to the document properties pane.
	 * 
	 * @param version
	 *            The document version given in the meta data.
	 */
	private void setVersion(double version) {
		docVersionField.setText(Double.toString(version));
	}

	/**
	 * Returns a version number
	 * 
	 * @return The version number of the document.
	 */
	private double getVersion() {
		try {
			return Double.parseDouble(docVersionField.getText());
		} catch (NumberFormatException ex) {
			// Empty or non-numeric input: no valid version given.
			return 0.0;
		}
	}

	/**
	 * Saves the scenario from meta data to the document properties pane.
	 * 
	 * @param scenario
	 *            The document scenario given in the meta data.
	 */
	private void setScenario(String scenario) {
		scenarioBox.setSelectedItem(scenario);
	}

	/**
	 * Returns the scenario.
	 * 
	 * @return The scenario of this document.
	 */
	private String getScenario() {
		return (String) scenarioBox.getSelectedItem();
	}

	/**
	 * Saves the document description from meta data to the document properties
	 * pane.
	 * 
	 * @param description
	 *            The document description given in the meta data.
	 */
	private void setDescription(String description) {
		docDescriptionArea.setText(description);
	}

	/**
	 * Returns the description for this document.
	 * 
	 * @return The description of the document.
	 */
	private String getDescription() {
		return docDescriptionArea.getText();
	}

	/**
	 * Saves the creation date from meta data to the document properties pane.
	 * 
	 * @param creationDate
	 *            The creation date of the document.
	 */
	private void setCreationDate(Timestamp creationDate) {
		try {
			String dateString = DateFormat.getDateTimeInstance().format(
					creationDate);
			this.creationDateField.setText(dateString);
		} catch (NullPointerException ex) {
			// Ignore this: We simply cannot display a null-creation date.
		}
	}

	/**
	 * Saves the last changes from meta data to the document properties pane.
	 * 
	 * @param lastChanges
	 *            The date of the last changes to the document.
	 */
	private void setLastChanges(Timestamp lastChanges) {
		try {
			String dateString = DateFormat.getDateTimeInstance().format(
					lastChanges);
			this.lastChangesField.setText(dateString);
		} catch (NullPointerException ex) {
			// Ignore this: We simply cannot display a null-last changes date.
		}
	}

	/**
	 * Saves the language from meta data to the document properties pane.
	 * 
	 * @param language
	 *            The language of the document.
	 */
	private void setLanguage(Language language) {
		for (int i = 0; i < this.languageBox.getItemCount(); ++i) {
			if (this.languageBox.getItemAt(i).toString().equals(
					language.toString())) {
				this.languageBox.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Returns the language of the document.
	 * 
	 * @return The language of the document.
	 */
	private Language getLanguage() {
		return ((Language) languageBox.getSelectedItem());
	}

	/**
	 * Moves the previously applied keywords back to the list of available
	 * keywords and shows the given keywords as applied.
	 * 
	 * @param keywords
	 *            The document's keywords.
	 */
	private void setKeywords(Vector keywords) {
		keywordsList.setItemsForList1(keywordsList.getItemsOfList2());
		keywordsList.setItemsForList2(keywords);
	}

	/**
	 * Returns a list of keywords associated with this document (with respect to
	 * the list of available keywords). The list is returned as a Vector of
	 * Strings.
	 * 
	 * @return The list of keywords associated with this document.
	 */
	private Vector<String> getKeywords() {
		return keywordsList.getStringItemsOfList2();
	}

	/**
	 * Takes the images of the repository and uses them as the list of available
	 * images. Also displays them in the associated JList.
	 * 
	 * @param images
	 *            The image representations (if available)
	 */
	protected void setAvailableImages(Vector images) {
		if (this.images == null) {
			this.images = new Vector<WorkspaceImage>();
		} else {
			this.images.clear();
		}

		Iterator itr = images.iterator();
		while (itr.hasNext()) {
			Object o = itr.next();
			ImageRepresentation image = (ImageRepresentation) o;
			if (image != null) {
				this.images.add(new WorkspaceImage(image));
			}
		}

		imageList.setListData(this.images);
		imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (imageList.getComponentCount() > 0) {
			imageList.setSelectedIndex(0);
		}
	}
	
	/**
	 * Takes an image to save as the representative image of the document in
	 * the "document properties"-tab. The image does not have to be in
	 * availableImages.
	 * 
	 * @param image
	 *            The image used to represent the document.
	 */
	private void setImage(ImageRepresentation image) {
		for (int i = 0; i < imageList.getModel().getSize(); i++) {
			if (image.getMetaDataId() == null)
				return;
			if (image.getMetaDataId().equals(
					((WorkspaceImage) imageList.getModel().getElementAt(i))
							.getId())) {
				imageList.setSelectedValue(
						(WorkspaceImage) imageList.getModel().getElementAt(i),
						true);
				break;
			}
		}
		return;
	}

	/**
	 * Returns a byte array representation of the selected image or null if no
	 * valid image is available.
	 * 
	 * @return The currently selected image in the tabbed pane, or null if there
	 *         was no valid image.
	 */
	private byte[] getImage() {
		WorkspaceImage wi = (WorkspaceImage) imageList.getSelectedValue();
		if (wi != null)
			return wi.getImageRepresentation().getImage();
		else
			return null;
	}

	/**
	 * Initializes all the components for the tabbed pane.
	 */
	private void initComponents() {
		this.createComponents();
		this.initCategoriesTabbedPane();
	}

	/**
	 * Initializes the tabs of the tabbed pane.
	 */
	private void initCategoriesTabbedPane() {
		initDocumentPropertiesTab();
		initPalettesTab();
		initUsersTab();
		initProjectActivityTab();
	}

	/**
	 * Initializes the document properties tab. The visual structure gets laid
	 * out here.
	 */
	private void initDocumentPropertiesTab() {
		setDocPropLabelValues();
		scenarioBox.setModel(new DefaultComboBoxModel<String>(RepositoryData
				.getInstance().getScenarios()));
		scenarioBox.setEditable(true);
		languageBox.setModel(new DefaultComboBoxModel<Language>(Language
				.getAvailableLanguages()));
		keywordsList.initList(RepositoryData.getInstance().getKeywords());
		imageList.setCellRenderer(new IconListCellRenderer());
		imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setAvailableImages(new Vector<ImageRepresentation>());
		layoutDocumentPropertiesTab();
		this.addTab(ArchiveProp.getProp("metadataeditdialog.documentproperties"), jPanel4);
	}

	/**
	 * Initializes the palettes tab. Also choose the correct list cell renderer
	 * for the list of palettes to display the appropriate icons for the
	 * palettes.
	 */
	private void initPalettesTab() {
		usedPalettesPanel.setBorder(BorderFactory
				.createTitledBorder(ArchiveProp.getProp(
						"metadataeditdialog.usedpalettes")));
		usedPalettesScrollPane.setViewportView(usedPalettesList);
		usedPalettesList.setCellRenderer(new IconAndTextListCellRenderer());

		openPalettesPanel.setBorder(BorderFactory
				.createTitledBorder(ArchiveProp.getProp(
						"metadataeditdialog.openpalettes")));
		openPalettesScrollPane.setViewportView(openPalettesList);
		openPalettesList.setCellRenderer(new IconAndTextListCellRenderer());
		layoutPalettesTab();
		this.addTab(ArchiveProp.getProp("metadataeditdialog.palettes"), palettesPanel);
	}

	/**
	 * Initializes the users tab.
	 */
	private void initUsersTab() {
		authorsLabel.setText(ArchiveProp.getProp("metadataeditdialog.authors"));
		cooperatorsLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.cooperators"));
		addCooperatorButton.setText(ArchiveProp
				.getProp("metadataeditdialog.addcooperator"));
		addCooperatorButton.setEnabled(false);
		cooperatorsScrollPane.setViewportView(cooperatorsList);
		authorsScrollPane.setViewportView(authorsList);
		layoutUsersTab();
		this.addTab(ArchiveProp.getProp("metadataeditdialog.users"), usersPanel);
	}

	/**
	 * Initializes the project and activity tab.
	 */
	private void initProjectActivityTab() {
		projectLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.project"));
		projectDescriptionLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.projectDescription"));
		activityLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.activity"));
		activityDescriptionLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.activityDescription"));

		int dummy = -1;
		Vector<Project> projects = RepositoryData.getInstance().getProjects();
		for (int i = 0; i < projects.size() && dummy < 0; ++i) {
			Project p = projects.get(i);
			if (p.getName().equals("")) {
				dummy = i;
			}
		}
		if (dummy < 0)
			projects.add(0, new Project(""));

		projectBox.setModel(new DefaultComboBoxModel<Project>(projects));
		dummy = -1;
		Vector<String> activities = RepositoryData
				.getInstance().getActivities();
		for (int i = 0; i < activities.size() && dummy < 0; ++i) {
			String a = activities.get(i);
			if (a.equals("")) {
				dummy = i;
			}
		}
		if (dummy < 0)
			activities.add(0, "");

		activityBox.setModel(new DefaultComboBoxModel<String>(activities));

		// Show the description of the newly selected project.

		projectBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					projectDescriptionArea
							.setText(((Project) projectBox.getSelectedItem())
									.getDescription());

				}
			}
		});

		projectDescriptionArea.setColumns(20);
		projectDescriptionArea.setRows(5);
		projectDescriptionArea.setLineWrap(true);
		projectDescriptionArea.setWrapStyleWord(true);
		projectDescriptionArea.setEditable(false);
		projectDescriptionArea.setText(((Project) projectBox.getSelectedItem())
				.getDescription());
		projectDescriptionScrollPane.setViewportView(projectDescriptionArea);

		activityDescriptionArea.setColumns(20);
		activityDescriptionArea.setRows(5);
		activityDescriptionArea.setLineWrap(true);
		activityDescriptionArea.setWrapStyleWord(true);
		activityDescriptionArea.setEditable(false);
		activityDescriptionArea.setEnabled(false);
		activityDescriptionScrollPane.setViewportView(activityDescriptionArea);

		layoutProjectActivityTab();
		this.addTab(ArchiveProp.getProp("metadataeditdialog.projectandactivity"), projectActivityPanel);

	}

	/**
	 * Grabs the labels for the document properties panel from the archive
	 * properties and inserts them.
	 */
	private void setDocPropLabelValues() {
		docNameLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.documentName"));
		docDescriptionLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.description"));
		docVersionLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.version"));
		scenarioLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.scenario"));
		creationDateLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.creationDate"));
		lastChangesLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.lastChanges"));
		languageLabel.setText(ArchiveProp
				.getProp("metadataeditdialog.languageName"));
		imageLabel.setText(ArchiveProp.getProp("metadataeditdialog.image"));
		keywordsLabel
				.setText(ArchiveProp.getProp("metadataeditdialog.keywords"));
	}

	/**
	 * Lays out the elements in the document properties tab.
	 */
	private void layoutDocumentPropertiesTab() {
		docDescriptionArea.setColumns(20);
		docDescriptionArea.setRows(5);
		docDescriptionScrollPane.setViewportView(docDescriptionArea);
		imageList.setVisibleRowCount(1);
		imageList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				selectedImageIndex = imageList.getSelectedIndex();
			}
		});
		// add scrollbars to document preview (resizing when picture is too big)
		imageScrollPane.setPreferredSize(new Dimension(125, 135));
		imageScrollPane.setViewportView(imageList);
		GroupLayout documentPropertiesPanelLayout = new GroupLayout(
				documentPropertiesPanel);
		documentPropertiesPanel.setLayout(documentPropertiesPanelLayout);
		documentPropertiesPanelLayout
				.setHorizontalGroup(documentPropertiesPanelLayout
						.createParallelGroup(GroupLayout.LEADING).add(
								documentPropertiesPanelLayout
										.createSequentialGroup().addContainerGap().add(documentPropertiesPanelLayout
												.createParallelGroup(GroupLayout.TRAILING)
												.add(scenarioLabel)
												.add(docVersionLabel)
												.add(docDescriptionLabel)
												.add(docNameLabel)
												.add(creationDateLabel)
												.add(lastChangesLabel)
												.add(languageLabel)).addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
												.add(documentPropertiesPanelLayout
														.createParallelGroup(GroupLayout.LEADING)
														.add(creationDateField)
														.add(lastChangesField)
														.add(documentPropertiesPanelLayout
																.createSequentialGroup()
																.add(documentPropertiesPanelLayout
																		.createParallelGroup(GroupLayout.TRAILING,
																				false)
																		.add(GroupLayout.LEADING, languageBox,
																				0,
																				GroupLayout.DEFAULT_SIZE,
																				32767)
																		.add(GroupLayout.LEADING, scenarioBox,
																				0,
																				GroupLayout.DEFAULT_SIZE,
																				32767)
																		.add(GroupLayout.LEADING, docDescriptionScrollPane)
																		.add(GroupLayout.LEADING, docNameField,
																				GroupLayout.DEFAULT_SIZE,
																				266,
																				32767)
																		.add(GroupLayout.LEADING, docVersionField,
																				GroupLayout.DEFAULT_SIZE,
																				266,
																				32767))
																.add(74, 74, 74)
																.add(documentPropertiesPanelLayout
																		.createParallelGroup(GroupLayout.TRAILING)
																		.add(imageLabel)
																		.add(keywordsLabel)))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(documentPropertiesPanelLayout
																				.createParallelGroup(GroupLayout.LEADING)
																				.add(documentPropertiesPanelLayout
																						.createSequentialGroup()
																						.add(imageScrollPane,
																								GroupLayout.PREFERRED_SIZE,
																								125,
																								GroupLayout.PREFERRED_SIZE).add(154, 154, 154))
																						.add(documentPropertiesPanelLayout
																								.createSequentialGroup()
																								.add(keywordsList,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										32767)
																										.addContainerGap()))));
		documentPropertiesPanelLayout
				.setVerticalGroup(documentPropertiesPanelLayout
						.createParallelGroup(GroupLayout.LEADING).add(
								documentPropertiesPanelLayout
										.createSequentialGroup().addContainerGap().add(documentPropertiesPanelLayout
												.createParallelGroup(GroupLayout.LEADING)
												.add(documentPropertiesPanelLayout
														.createSequentialGroup()
														.add(documentPropertiesPanelLayout
																.createParallelGroup(GroupLayout.BASELINE).add(docNameLabel)
																.add(docNameField,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(documentPropertiesPanelLayout
																				.createParallelGroup(GroupLayout.LEADING)
																				.add(docDescriptionLabel)
																				.add(docDescriptionScrollPane,
																						GroupLayout.PREFERRED_SIZE,
																						98,
																						GroupLayout.PREFERRED_SIZE)).add(11, 11, 11)
																						.add(documentPropertiesPanelLayout
																								.createParallelGroup(GroupLayout.BASELINE).add(docVersionLabel)
																							.add(keywordsLabel)
																								.add(docVersionField,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(documentPropertiesPanelLayout
																												.createParallelGroup(GroupLayout.BASELINE).add(scenarioLabel)
																												.add(scenarioBox,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																														.add(documentPropertiesPanelLayout
																														.createParallelGroup(GroupLayout.BASELINE).add(creationDateLabel)
																														.add(creationDateField)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																														.add(documentPropertiesPanelLayout
																														.createParallelGroup(GroupLayout.BASELINE).add(lastChangesLabel)
																														.add(lastChangesField)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																														.add(documentPropertiesPanelLayout
																														.createParallelGroup(GroupLayout.BASELINE).add(languageLabel)
																														.add(languageBox,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE))).add(imageLabel).add(documentPropertiesPanelLayout
																														.createSequentialGroup().add(imageScrollPane,
																														GroupLayout.PREFERRED_SIZE,
																														100,
																														GroupLayout.PREFERRED_SIZE).add(40, 40, 40)
																														.add(keywordsList,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE))).addContainerGap(70, 32767)));
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout
				.createParallelGroup(GroupLayout.LEADING).add(
						jPanel4Layout.createSequentialGroup().add(
								documentPropertiesPanel, GroupLayout.DEFAULT_SIZE, 841,
								32767).addContainerGap()));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
				GroupLayout.LEADING)
				.add(jPanel4Layout.createSequentialGroup().add(
						documentPropertiesPanel, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, 32767)));
	}

	/**
	 * Layout the items in the Palettes tab.
	 */
	private void layoutPalettesTab() {
		GroupLayout usedPalettesPanelLayout = new GroupLayout(usedPalettesPanel);
		usedPalettesPanel.setLayout(usedPalettesPanelLayout);
		usedPalettesPanelLayout.setHorizontalGroup(usedPalettesPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						usedPalettesPanelLayout.createSequentialGroup()
								.addContainerGap().add(usedPalettesScrollPane,
										GroupLayout.PREFERRED_SIZE, 346, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, 32767)));
		usedPalettesPanelLayout.setVerticalGroup(usedPalettesPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						usedPalettesPanelLayout.createSequentialGroup()
								.addContainerGap().add(usedPalettesScrollPane,
										GroupLayout.DEFAULT_SIZE, 318, 32767).addContainerGap()));
		GroupLayout openPalettesPanelLayout = new GroupLayout(openPalettesPanel);
		openPalettesPanel.setLayout(openPalettesPanelLayout);
		openPalettesPanelLayout.setHorizontalGroup(openPalettesPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						openPalettesPanelLayout.createSequentialGroup()
								.addContainerGap().add(openPalettesScrollPane,
										GroupLayout.DEFAULT_SIZE, 333, 32767).addContainerGap()));
		openPalettesPanelLayout.setVerticalGroup(openPalettesPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						openPalettesPanelLayout.createSequentialGroup()
								.addContainerGap().add(openPalettesScrollPane,
										GroupLayout.DEFAULT_SIZE, 318, 32767).addContainerGap()));
		GroupLayout palettesPanelLayout = new GroupLayout(palettesPanel);
		palettesPanel.setLayout(palettesPanelLayout);
		palettesPanelLayout.setHorizontalGroup(palettesPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						org.jdesktop.layout.GroupLayout.TRAILING,
						palettesPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(usedPalettesPanel, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 38, 32767)
								.add(openPalettesPanel, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		palettesPanelLayout
				.setVerticalGroup(palettesPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(palettesPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(palettesPanelLayout
										.createParallelGroup(GroupLayout.LEADING)
										.add(org.jdesktop.layout.GroupLayout.TRAILING, usedPalettesPanel,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
										.add(openPalettesPanel, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));
	}

	/**
	 * Layout the items in the User tab.
	 */
	private void layoutUsersTab() {
		GroupLayout usersPanelLayout = new GroupLayout(usersPanel);
		usersPanel.setLayout(usersPanelLayout);
		usersPanelLayout.setHorizontalGroup(usersPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						usersPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(authorsLabel)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(authorsScrollPane, GroupLayout.PREFERRED_SIZE, 299,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 68, 32767)
								.add(cooperatorsLabel)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(usersPanelLayout
										.createParallelGroup(GroupLayout.LEADING)
										.add(cooperatorsScrollPane,
												GroupLayout.PREFERRED_SIZE, 299, GroupLayout.PREFERRED_SIZE)
										.add(addCooperatorButton))
								.addContainerGap()));
		usersPanelLayout
				.setVerticalGroup(usersPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(usersPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(usersPanelLayout
										.createParallelGroup(GroupLayout.LEADING)
										.add(authorsScrollPane,
												GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE)
										.add(usersPanelLayout
												.createSequentialGroup()
												.add(usersPanelLayout
														.createParallelGroup(GroupLayout.LEADING)
														.add(cooperatorsLabel)
														.add(authorsLabel)
														.add(cooperatorsScrollPane,
																GroupLayout.PREFERRED_SIZE,
																324, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
												.add(addCooperatorButton)))
								.addContainerGap()));
	}

	/**
	 * Layout the items in the projects and activities tab.
	 */
	private void layoutProjectActivityTab() {
		GroupLayout projectActivityPanelLayout = new GroupLayout(
				projectActivityPanel);
		projectActivityPanel.setLayout(projectActivityPanelLayout);
		projectActivityPanelLayout
				.setHorizontalGroup(projectActivityPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(projectActivityPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(projectActivityPanelLayout
										.createParallelGroup(GroupLayout.LEADING)
										.add(GroupLayout.TRAILING,
												projectDescriptionLabel).add(GroupLayout.TRAILING,
														projectLabel))
														.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
														.add(
																projectActivityPanelLayout
																		.createParallelGroup(
																				GroupLayout.LEADING, false)
																		.add(projectDescriptionScrollPane,
																				0, 0, 32767)
																		.add(projectBoxPanel, 0, 218, 32767))
																		.add(39, 39, 39)
																		.add(projectActivityPanelLayout
																				.createParallelGroup(GroupLayout.LEADING)
																				.add(GroupLayout.TRAILING,
																						activityDescriptionLabel)
																				.add(GroupLayout.TRAILING, activityLabel))
																				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																				.add(projectActivityPanelLayout
																						.createParallelGroup(GroupLayout.LEADING,
																								false)
																						.add(activityBox,
																								0, GroupLayout.DEFAULT_SIZE, 32767)
																						.add(activityDescriptionScrollPane,
																								GroupLayout.DEFAULT_SIZE,
																								235, 32767))
																								.addContainerGap(46, 32767)));
		projectActivityPanelLayout
				.setVerticalGroup(projectActivityPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(projectActivityPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(projectActivityPanelLayout
										.createParallelGroup(GroupLayout.BASELINE)
										.add(projectLabel)
										.add(projectBoxPanel,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.add(activityLabel)
										.add(activityBox,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
												.add(projectActivityPanelLayout
														.createParallelGroup(GroupLayout.LEADING)
														.add(activityDescriptionScrollPane,
																GroupLayout.DEFAULT_SIZE, 304, 32767)
														.add(activityDescriptionLabel)
														.add(projectActivityPanelLayout
																.createSequentialGroup()
																.add(projectDescriptionLabel)
																.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 288, 32767))
																.add(projectDescriptionScrollPane,
																		GroupLayout.DEFAULT_SIZE, 304, 32767))
																		.add(63, 63, 63)));
	}

	/**
	 * Creates all the components of the tabbed pane.
	 */
	private void createComponents() {
		jPanel4 = new JPanel();
		documentPropertiesPanel = new JPanel();
		docNameLabel = new JLabel();
		docNameField = new JTextField();
		docDescriptionLabel = new JLabel();
		docDescriptionScrollPane = new JScrollPane();
		docDescriptionArea = new JTextArea();
		docVersionLabel = new JLabel();
		scenarioLabel = new JLabel();
		scenarioBox = new JComboBox<String>();
		imageLabel = new JLabel();
		imageScrollPane = new JScrollPane();
		imageList = new JList<Object>();
		keywordsLabel = new JLabel();
		keywordsList = new AugmentableSelectionList(new Dimension(90, 100));
		creationDateLabel = new JLabel();
		lastChangesLabel = new JLabel();
		languageLabel = new JLabel();
		creationDateField = new JLabel();
		docVersionField = new JTextField();
		lastChangesField = new JLabel();
		languageBox = new JComboBox<Language>();
		palettesPanel = new JPanel();
		usedPalettesPanel = new JPanel();
		openPalettesPanel = new JPanel();
		usedPalettesList = new JList<Object>();
		openPalettesList = new JList<Object>();
		usedPalettesScrollPane = new JScrollPane();
		openPalettesScrollPane = new JScrollPane();
		usersPanel = new JPanel();
		authorsLabel = new JLabel();
		cooperatorsLabel = new JLabel();
		cooperatorsScrollPane = new JScrollPane();
		cooperatorsList = new JList<Object>();
		authorsScrollPane = new JScrollPane();
		authorsList = new JList<Object>();
		addCooperatorButton = new JButton();
		projectActivityPanel = new JPanel();
		projectLabel = new JLabel();
		projectBox = new JComboBox<Project>();
		bAddProject = new JButton("+");
		bAddProject.setActionCommand("ADD_PROJECT");
		bAddProject.addActionListener(this);
		projectBoxPanel = new JPanel();
		projectBoxPanel.setLayout(new BorderLayout());
		projectBoxPanel.add(projectBox, BorderLayout.CENTER);
		projectBoxPanel.add(bAddProject, BorderLayout.EAST);
		projectDescriptionLabel = new JLabel();
		projectDescriptionScrollPane = new JScrollPane();
		projectDescriptionArea = new JTextArea();
		activityLabel = new JLabel();
		activityDescriptionLabel = new JLabel();
		activityBox = new JComboBox<String>();
		activityBox.setEditable(true);
		activityDescriptionScrollPane = new JScrollPane();
		activityDescriptionArea = new JTextArea();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ADD_PROJECT")) {
			AddProjectDialog dialog = new AddProjectDialog(null);
			if (dialog.isOkay()) {
				Project p = new Project();
				p.setID((new UniqueID()).toString());
				p.setName(dialog.getProjectName());
				p.setDescription(dialog.getProjectDescription());
				projectBox.addItem(p);
				projectBox.setSelectedItem(p);
			}
		}
	}
}
