/*
 * Builds a Swing panel where the user sets a similarity search: a focus choice between the whole
 * archive view and the current page, a keyword profile drop-down and a keyword field. The
 * constructor lays out the input grid and then the button row, so every component exists before
 * addController or updateLanguage touch it. Callers attach listeners through addController and
 * addSearchController, then read the input back through considerCurrentPageOnly,
 * getSelectedQueryProfile and getEnteredKeywords. setSearchProfiles refills the drop-down, and
 * reset puts the focus and profile back to their defaults.
 */
package info.collide.archive.dialogs;

import info.collide.archive.xml.Query;
import info.collide.archive.xml.Request;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * User interface for Similarity-Search Queries.
 */

public class SimilaritySearchQueryView extends QueryView {

	private static final long serialVersionUID = -293167417098563046L;

	/** "No query profile" -entry */
	public static final String NO_SEARCH_PROFILE_ENTRY = ArchiveProp
			.getProp("queryview.similarity.userprofiles.noprofile");
	
	/** Label to describe Focus-GroupButton */
	private JLabel focusLbl;
	
	/** Button group for selecting focus of search */
	private ButtonGroup focusBtnGrp;
	
	/** Radio button for selecting focus "full" */
	private JRadioButton focusFullRb;
	
	/** Radio button for selecting focus "page" */
	private JRadioButton focusPageOnlyRb;
	
	/** Label to describe the combobox to choose the query profiles */
	private JLabel userProfileLbl;
	
	/** ComboBox to allow the choice of different keyword profiles */
	private JComboBox userProfileCb;
	
	/** Keyword textfield */
	private JTextField keywordsTf;
	
	/** Button to initiate search */
	private JButton searchBtn;
	
	/** Button to reset all selections */
	private JButton resetBtn;

	private JButton updateProfilesBtn;

	private JLabel keywordsLbl;
	
	/**
	 * Creates a new SimilaritySearchQueryView object.
	 */
	public SimilaritySearchQueryView() {
	    setLayout(new BorderLayout(5, 5));
		setPreferredSize(new Dimension(500, 220));
		setBorder(new TitledBorder(new EtchedBorder(),
				ArchiveProp.getProp("queryview.similarity.title")));
		
		// The components panel has to be built before the button panel only for layout order; both
		// assign fields, so the constructor must run both before any other method is used.
		add(createComponentsPanel(), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Creates a panel containing all the components (like labels,
	 * checkboxes etc.) which allow the user to enter query parameters.
	 * 
	 * @return the components panel
	 */
	private JPanel createComponentsPanel() {
		JPanel compPnl = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		compPnl.setLayout(gbl);
		
		focusLbl = new JLabel(ArchiveProp.getProp("queryview.similarity.focus") + ":");
		focusBtnGrp = new ButtonGroup();
		focusFullRb = new JRadioButton(ArchiveProp.getProp("queryview.similarity.focusfull"));
		focusPageOnlyRb = new JRadioButton(ArchiveProp.getProp("queryview.similarity.focuspage"));
		focusBtnGrp.add(focusFullRb);
		focusBtnGrp.add(focusPageOnlyRb);
		
		userProfileLbl = new JLabel(ArchiveProp.getProp("queryview.similarity.profile") + ":");
		userProfileCb = new JComboBox();
		userProfileCb.addItem(NO_SEARCH_PROFILE_ENTRY);
		updateProfilesBtn = new JButton(ArchiveProp.getProp("queryview.similarity.updateprofiles"));
		updateProfilesBtn.setName("UpdateProfilesButton");

		keywordsLbl = new JLabel(ArchiveProp.getProp("queryview.similarity.keywords") + ":");
		keywordsTf = new JTextField();
		
		// One constraints object is reused for every cell; GridBagLayout.setConstraints stores a
		// copy, so later changes to gbc do not affect cells already placed.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The insets are set once here and carry over to every later cell because gbc is never
		// reset.
		gbc.insets = new Insets(5,5,5,5);
		gbl.setConstraints(focusLbl, gbc);
		compPnl.add(focusLbl);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbl.setConstraints(focusFullRb, gbc);
		compPnl.add(focusFullRb);
		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbl.setConstraints(focusPageOnlyRb, gbc);
		compPnl.add(focusPageOnlyRb);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbl.setConstraints(userProfileLbl, gbc);
		compPnl.add(userProfileLbl);
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbl.setConstraints(userProfileCb, gbc);
		compPnl.add(userProfileCb);
		
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbl.setConstraints(updateProfilesBtn, gbc);
		compPnl.add(updateProfilesBtn);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbl.setConstraints(keywordsLbl, gbc);
		compPnl.add(keywordsLbl);
		
		// gridwidth is changed only for this last cell, so the keyword field spans columns 1 and 2
		// under the radio buttons while all earlier cells stay one column wide.
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbl.setConstraints(keywordsTf, gbc);
		compPnl.add(keywordsTf);
		
		// Runs after the profile box has its no-profile entry, so index 0 exists and becomes the
		// default selection.
		setComponentDefaultStates();
		
		return compPnl;
	}	
	
	/**
	 * Creates a panel containing buttons which allow the user to initiate
	 * or reset the search.
	 * 
	 * @return the button panel
	 */
	private JPanel createButtonPanel() {
		JPanel btnPnl = new JPanel();
		searchBtn = new JButton(ArchiveProp
				.getProp("queryview.similarity.search"));
		// The fixed names do not change with the language, unlike the button texts that
		// updateLanguage rewrites.
		searchBtn.setName("SearchButton");
		btnPnl.add(searchBtn);
		resetBtn = new JButton(ArchiveProp
				.getProp("queryview.similarity.reset"));
		resetBtn.setName("ResetButton");
		btnPnl.add(resetBtn);
		return btnPnl;
	}
	
	private void setComponentDefaultStates() {
		// The default focus is the current page only, so considerCurrentPageOnly returns true
		// until the user picks the other button.
		focusBtnGrp.setSelected(focusPageOnlyRb.getModel(), true);
		// setSearchProfiles always adds the no-profile entry first, so index 0 is that entry
		// whenever the list is filled.
		if(userProfileCb.getItemCount() > 0) {
			userProfileCb.setSelectedIndex(0);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addController(QueryController controller) {
		// One controller gets all three buttons' events; the names set on the buttons are what
		// stay stable across language changes.
		searchBtn.addActionListener(controller);
		resetBtn.addActionListener(controller);
		updateProfilesBtn.addActionListener(controller);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addSearchController(ActionListener searchController) {
		searchBtn.addActionListener(searchController);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Vector getItemFilter() {
		return QueryProp.getDefaultAttributes();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Query getQuery() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Update the text when language changes.
	 */
	@Override
	public void updateLanguage() {
		setBorder(new TitledBorder(new EtchedBorder(),
				ArchiveProp.getProp("queryview.similarity.title")));
		focusLbl.setText(ArchiveProp.getProp("queryview.similarity.focus") + ":");
		focusFullRb.setText(ArchiveProp.getProp("queryview.similarity.focusfull"));
		focusPageOnlyRb.setText(ArchiveProp.getProp("queryview.similarity.focuspage"));
		userProfileLbl.setText(ArchiveProp.getProp("queryview.similarity.profile") + ":");
		updateProfilesBtn.setText(ArchiveProp.getProp("queryview.similarity.updateprofiles"));
		keywordsLbl.setText(ArchiveProp.getProp("queryview.similarity.keywords") + ":");
		searchBtn.setText(ArchiveProp.getProp("queryview.similarity.search"));
		resetBtn.setText(ArchiveProp
				.getProp("queryview.similarity.reset"));
	}

	@Override
	public void reset() {
		setComponentDefaultStates();
	}

	@Override
	public void setRequest(Request request) {
	}
	
	public boolean considerCurrentPageOnly() {
		// True while the page-only button is selected, which is also the default after
		// construction and reset.
		return focusBtnGrp.isSelected(focusPageOnlyRb.getModel());
	}

	/**
	 * profileNames must not be null. The list is rebuilt from scratch with the no-profile entry
	 * first, so getSelectedQueryProfile returns that entry's text when the user has chosen no
	 * profile.
	 */
	public void setSearchProfiles(String[] profileNames) {
		userProfileCb.removeAllItems();
		userProfileCb.addItem(NO_SEARCH_PROFILE_ENTRY);
		for(int i = 0; i < profileNames.length; i++) {
			userProfileCb.addItem(profileNames[i]);
		}
	}

	public String getSelectedQueryProfile() {
		// Returns the displayed text; when nothing is chosen this is NO_SEARCH_PROFILE_ENTRY, not
		// null.
		return userProfileCb.getSelectedItem().toString();
	}
	
	public String[] getEnteredKeywords() {
		// Splits on single spaces only: "a  b" gives ["a", "", "b"], trailing spaces are dropped,
		// and an empty field gives one empty string rather than an empty array.
		return keywordsTf.getText().split(" ");
	}

}
