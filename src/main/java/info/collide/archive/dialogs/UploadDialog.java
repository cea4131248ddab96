/*
 * Shows a metadata form for putting a document into the database and writes the user's choices
 * back into the shared metadata. The constructor acts only for a JDBC delivery type: it takes the
 * connection, loads languages, time intervals, projects and activities and lifts the document
 * version to the highest stored one, and only if the connection is up does it build, pack and show
 * the form. A JdbcException while loading becomes a DeliveryException, while a connection that is
 * not up leaves the dialog unbuilt and hidden. Project changes refresh the activity list from the
 * time intervals, and Okay writes the form into the metadata before closing.
 */
package info.collide.archive.dialogs;

import info.collide.archive.DeliveryException;
import info.collide.archive.DeliveryType;
import info.collide.archive.JDBCDelivery;
import info.collide.archive.jdbc.JdbcConnection;
import info.collide.archive.jdbc.JdbcDownload;
import info.collide.archive.jdbc.JdbcException;
import info.collide.archive.metadata.Activity;
import info.collide.archive.metadata.Language;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.archive.metadata.Project;
import info.collide.archive.metadata.TimeInterval;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Handles the requests to put documents to the database.
 */
public class UploadDialog extends MetaDataDialog implements ActionListener {
	
	/**
	 * Connection and lookup lists are filled by the constructor and read by the form builders, so
	 * they are null when the dialog is never shown.
	 */
	private JdbcConnection dbConnection;
	private Vector vLanguages;
	private Vector vProjects;
	private Vector vActivities;
	private Vector vTimeIntervals;
	private MetaDataUser mUser;
	private DeliveryType deliveryType;
	
	
	private LabelDialogComponent plugins;

	private LabelDialogComponent user;
	private LabelDialogComponent docName;
	private TextAreaDialogComponent keywords;
	private TextAreaDialogComponent docDescription;

	private JCheckBox readOnly;

	private ComboBoxDialogComponent language;
	private ComboBoxDialogComponent project;
	private ComboBoxDialogComponent activity;

	private JButton bChangeUser;
	private JButton bOkay;
	private JButton bCancel;
	
		
	
	/**
	 * Creates an UploadDialog and shows it if the database connection is available.
	 * 
	 * @param parentFrame frame of the corresponding Editor
	 * @param deliveryType the delivery type used for the upload
	 */
	public UploadDialog(JFrame parentFrame, DeliveryType deliveryType) throws DeliveryException {
		super(parentFrame);
		this.deliveryType = deliveryType;
		
		boolean dbOkay = false;
		if (deliveryType instanceof JDBCDelivery) {
			try {
				dbConnection = JdbcConnection.getInstance();
				
				if (dbConnection.isConnected() ) {
					mUser = dbConnection.getUser();
					JdbcDownload download = new JdbcDownload(dbConnection);
					vLanguages = download.getLanguages();
					vTimeIntervals = download.getTimeIntervals();
					vProjects = download.getProjects(); 
					vActivities = download.getActivities();
					
					// Example: metadata at version 1.2 with 1.5 stored gives 1.5 here, and Okay
					// then writes 1.6.
					double maxVersion = download.getMaxVersion(metadata.getDocumentId());
					if (metadata.getDocVersion() < maxVersion) {
						metadata.setDocVersion(maxVersion);
					}
					dbOkay = true;
				}
			} catch (JdbcException e) {
				throw new DeliveryException(e.getMessage(),e);
			} 
		}
		
		// With a non-JDBC delivery type or a connection that is not up, nothing is built and the
		// dialog stays hidden, so callers must not expect the GUI fields to exist.
		if (dbOkay) {
			initializeGUIComponents();
			getContentPane().add(arrangeGUIComponents());
			pack();
			setVisible(true);
		}
	}

		
	
	
	/**
	 * Initializes the GUI components.
	 */
	private void initializeGUIComponents() {
		docName = new LabelDialogComponent(
				ArchiveProp.getProp("metadatainfodialog.docname"), metadata.getDocName());
		plugins = new LabelDialogComponent(
				ArchiveProp.getProp("metadatainfodialog.palettes"), metadata.getUsedPalettes());
		
		
		user = new LabelDialogComponent(
			ArchiveProp.getProp("metadatainfodialog.user"), mUser.getLogin());
		readOnly = new JCheckBox("", metadata.isReadOnly());

		language = new ComboBoxDialogComponent(
				"* " + ArchiveProp.getProp("metadatainfodialog.language"), vLanguages);
		if (metadata.getLanguageName() != null)	{
			// The loop does not stop at a match, so if two languages share the name the last one
			// is selected.
			for (int i=0; i<vLanguages.size(); i++) {
				if (metadata.getLanguageName().equals(((Language) vLanguages.elementAt(i)).getName()))	{
					language.selectItem((Language) vLanguages.elementAt(i));
				}
			}
		}

		keywords = new TextAreaDialogComponent(
				"* " + ArchiveProp.getProp("metadatainfodialog.keywords"), 
				metadata.getDocKeywords(), 3);

		docDescription = new TextAreaDialogComponent(
				ArchiveProp.getProp("metadatainfodialog.description"), metadata.getDocDescription(), 4);
		
		project = new ComboBoxDialogComponent(
			"* " + ArchiveProp.getProp("metadatainfodialog.project"), vProjects);
			if (metadata.getProjectName() != null) {
				for (int i = 0; i < vProjects.size(); i++) {
					if (metadata.getProjectName().equals(((Project) vProjects.elementAt(i)).getName())) {
					project.selectItem((Project) vProjects.elementAt(i));
					}
				}
			}
			
		// The activity list starts with only the activities tied to the metadata's current project
		// through a time interval, the same filter used when the project changes.
		activity = new ComboBoxDialogComponent(
				"* " + ArchiveProp.getProp("metadatainfodialog.activity"), getPossibleActivities(
						metadata.getProject()), metadata.getActivity());
		if (metadata.getActivityName() != null)	{
			for (int i = 0; i < vActivities.size(); i++) {
				if (metadata.getActivityName().equals(((Activity) vActivities.elementAt(i)).getName())) {
					activity.selectItem((Activity) vActivities.elementAt(i));
				}
			}
		}
		
		
		
		bOkay = new JButton(ArchiveProp.getProp("metadatainfodialog.okay"));
		bCancel = new JButton(ArchiveProp.getProp("metadatainfodialog.cancel"));
		bChangeUser = new JButton(ArchiveProp.getProp("metadatainfodialog.changeUser"));
		
		bOkay.setName("okayButton");
		bCancel.setName("cancelButton");
		bChangeUser.setName("changeUserButton");
		
		
		// The dialog listens to the project box and the three buttons; actionPerformed tells them
		// apart by source type and then by name.
		project.addActionListener(this);
		bOkay.addActionListener(this);
		bCancel.addActionListener(this);
		bChangeUser.addActionListener(this);
	}
	
	
	
	/**
	 * Arranges the GUI components.
	 * 
	 * @return panel
	 */
	private JPanel arrangeGUIComponents() {
		JPanel pMeta = new JPanel();
		pMeta.setLayout(new BorderLayout(10,0));

		//Zusammenstellen der Komponenten in einem Panel
		Box pMetaLinks = new Box(BoxLayout.Y_AXIS);
		Box pMetaRechts = new Box(BoxLayout.Y_AXIS);

		pMetaLinks.add(docName);
		pMetaLinks.add(plugins);

		JPanel pUser = new JPanel();
		pUser.setLayout(new FlowLayout(FlowLayout.LEFT));
		pUser.add(user);
		pUser.add(bChangeUser);
		
		pMetaLinks.add(pUser);

		JLabel l = new JLabel("* " + ArchiveProp.getProp("metadatainfodialog.readonly"));
		l.setFont(DialogComponent.CAPTION_FONT);
		JPanel cp = new JPanel();
		cp.setLayout(new FlowLayout(FlowLayout.LEFT));
		cp.setBorder(new EmptyBorder(3,3,3,3));
		cp.add(l);
		cp.add(readOnly);
		pMetaRechts.add(cp);
		
		pMetaRechts.add(language);

		pMetaRechts.add(project);
		pMetaRechts.add(activity);
		pMetaRechts.add(keywords);
		
		pMeta.add(pMetaLinks, BorderLayout.WEST);
		pMeta.add(pMetaRechts, BorderLayout.EAST);
		pMeta.add(docDescription, BorderLayout.SOUTH);

		JPanel pButtons = new JPanel();
		pButtons.add(bOkay);
		pButtons.add(bCancel);

		JPanel pAll = new JPanel();
		pAll.setLayout(new BorderLayout());
		pAll.add(pMeta, BorderLayout.CENTER);
		pAll.add(pButtons, BorderLayout.SOUTH);

		return pAll;
	}
	
	
	
	/**
	 * Returns the possible activities depending on the selected project.
	 * 
	 * @param project the selected project
	 * @return vector of possible activities
	 */
	private Vector getPossibleActivities(Project project) {
		Vector vPossibleActivities = new Vector();
		
		for (int i = 0; i < vTimeIntervals.size(); i++)	{
			TimeInterval ti = (TimeInterval) vTimeIntervals.elementAt(i);
			if (String.valueOf(ti.getProjectId()).equals(project.getID()))	{
				Activity activity = new Activity();
				for (int j = 0; j < vActivities.size(); j++) {
					Activity a = (Activity) vActivities.elementAt(j);
					if (a.getId() == ti.getActivityId()) {
						activity = a;
					}
				}
				if (!vPossibleActivities.contains(activity))	{
					vPossibleActivities.add(activity);
				}
			}
		}
		return vPossibleActivities;
	}
	
	
	
	/**
	 * Handles events.
	 * 
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JComboBox) {
			comboBoxClicked(e);
		}
		else if (e.getSource() instanceof JButton) {
			buttonClicked(e);
		}
	}

	
	
	/**
	 * Updates the activity according to the selected project.
	 * 
	 * @param e
	 */
	private void comboBoxClicked(ActionEvent e) {
		JComboBox box = (JComboBox) e.getSource();
		// The box is recognized by comparing its name with the same caption text the project
		// component was built with, so the two strings must stay identical.
		if (box.getName().equals("* " + ArchiveProp.getProp("metadatainfodialog.project")))  {
			Vector posActivities = getPossibleActivities((Project) box.getSelectedItem());
			activity.setItems(posActivities);
			// The previously stored activity is kept when the new project still offers it.
			if (posActivities.contains(metadata.getActivity())) {
				activity.selectItem(metadata.getActivity());
			}
			else if (!posActivities.isEmpty()) {
				// Selects the first activity; a project without activities leaves the list empty.
				activity.selectItem((Activity) posActivities.firstElement());
			}
		}		
	}
	
	
	
	/**
	 * Cares for the events issued by the buttons.
	 * 
	 * @param e
	 */
	private void buttonClicked(ActionEvent e) {
		// Button names set in initializeGUIComponents select the branch; the names do not depend
		// on the language.
		String button = ((JButton) e.getSource()).getName();
		
		if (button.equals("okayButton")) {
			// setMetaData checks the keywords before it writes the editors and version, so a
			// retry after missing keywords bumps the version only once.
			String msg = setMetaData();
			if ( !msg.equals("")) {
				JOptionPane.showMessageDialog(this, msg, "Missing Metadata", JOptionPane.ERROR_MESSAGE);
			}
			else {
				// metadataComplete is set only on a successful Okay, so Cancel or closing leaves
				// it unchanged.
				metadataComplete = true;
				close();
			}
		}
		else if (button.equals("cancelButton")) {
			close();
		}	
		else if (button.equals("changeUserButton")) {
			if (deliveryType instanceof JDBCDelivery) {
				try {
					// The old connection is closed first and getInstance is asked again; if the
					// new one is not up, the user field keeps the previous login.
					dbConnection.close(); 
					dbConnection = JdbcConnection.getInstance();
					if (dbConnection.isConnected() ) {
						mUser = dbConnection.getUser();
						user.setContent(mUser.getLogin());
					}
				} catch (JdbcException e1) {
					JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				} 
			}
		}
	}
	
	
	
	
	/**
	 * Puts the content of the metadata components into their
	 * corresponding data structures.
	 */
	private String setMetaData() {
		
		metadata.setDocDescription(docDescription.getContent());
				
		metadata.setReadOnly(readOnly.isSelected());
		
			Language lang = (Language) language.getSelectedItem();
		metadata.setLanguageName(lang.getName());
		metadata.setLanguageId(lang.getLanguageCode());
			
			metadata.setProject((Project)project.getSelectedItem());
		metadata.setActivity((Activity)activity.getSelectedItem());
		
		if (keywords.getContent().equals("")) {
			return "The docKeywords are missing";
		}
		
		// Document id 0 is treated as new: the current user becomes the only author and the
		// version starts at 1.0.
		if (metadata.getDocumentId() == 0)	{
			Vector vAuthors = new Vector();
			vAuthors.add(mUser);
			metadata.setAuthors(vAuthors);
			metadata.setDocVersion(1.0);
		}
		else {
			Vector vPrevEditors = new Vector();
			Vector vEditors = new Vector();
			if (metadata.getPrevEditors() != null) {
				vPrevEditors = metadata.getPrevEditors();
			}
			if (metadata.getEditors() != null) {
				vEditors = metadata.getEditors();
			}
			// Current editors are copied into the previous editors before the list is cleared,
			// because vEditors may be the metadata's own list.
			for (int i=0; i < vEditors.size(); i++) {
				vPrevEditors.add(vEditors.elementAt(i));
			}
			metadata.setPrevEditors(vPrevEditors);
			vEditors.removeAllElements();
			vEditors.add(mUser);
			metadata.setEditors(vEditors);
			// BigDecimal keeps the step exact: 1.3 becomes 1.4 instead of picking up binary
			// rounding noise from adding 0.1 as a double.
			metadata.setDocVersion(BigDecimal.valueOf(metadata.getDocVersion()).add(new BigDecimal("0.1")).doubleValue());
		}
		
		String errorMessage = "";
		if (!keywords.getContent().equals("")) {
			// Keywords are split on single spaces, so double spaces give empty keywords in the
			// list.
			metadata.setDocKeywords(new Vector(Arrays.asList(keywords.getContent().split(" "))));
		} else {
			errorMessage += "The docKeywords are missing";
		}
		
		return errorMessage;
	}
}
