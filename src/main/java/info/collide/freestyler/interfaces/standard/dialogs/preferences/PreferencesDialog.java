/*
 * Builds and runs the singleton preferences dialog. init loads the user configuration file and
 * reads the current values from FreeStylerProperties into PropertyGroup objects held in a
 * PreferencesDialogModel. It then shows one PropertiesPanel tab per group. Each panel asks this
 * same singleton for an editor for each property through the registry of property class to editor
 * class, so the registry must be filled before the tabs are built. OK walks every group, writes
 * each property back into FreeStylerProperties by name, saves the file and notifies the FreeStyler
 * instance; Cancel only hides the dialog.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesDialog extends JDialog implements ActionListener {
	/**
	 * Shared instance, created lazily by getInstance; PropertiesPanel also reaches the editor
	 * registry through it.
	 */
	private static PreferencesDialog instance = null;
	
	private JTabbedPane tabbedPane;
	private JPanel controlPanel;
	
	private PreferencesDialogModel model;
	/**
	 * Maps a Property subclass to the PropertyEditor subclass that edits it. It is filled once in
	 * initPropertyEditors and extended by setPropertyEditorClass. Lookup is by exact class, so a
	 * subclass of a registered property class gets no editor from it.
	 */
	private Hashtable<Class, Class> propertyEditors;

	/**
	 * Set by init and used after OK to pass on the match maker host name and the config change.
	 */
	private FreeStyler freeStyler;
	
	
	
	/**
	 * Values of the paste mode choice. Their enum names are what savePreferences stores and what
	 * createPasteProperty compares against.
	 */
	public static enum PasteModeSelection{
		PASTE_TOPMOST, SHOW_DIALOG
	}
	
	
	/**
	 * Private so that getInstance is the only way to get a dialog. The 650 by 700 size is a
	 * starting value; init later replaces the width.
	 */
	private PreferencesDialog(){
		setTitle(FreeStylerProperties.langBundle().getString("dialog.preferences.title"));
		setSize(650, 700);
		getContentPane().setLayout(new BorderLayout());
	}
	
	
	/**
	 * Singleton getInstance method.
	 * 
	 * @return Instance of this java.lang.Class.
	 */
	public static PreferencesDialog getInstance(){
		// Created on the first call only; later calls return the same dialog, with whatever init
		// has already set up.
		if(instance == null){
			instance = new PreferencesDialog();
		}
		return instance;
	}
	
	
	/**
	 * Must be called before the dialog is shown, and may be called again. The control panel and
	 * tab pane are built once and reused, while the configuration is reloaded and the model and
	 * tabs are rebuilt, which drops edits not yet saved.
	 */
	public void init(FreeStyler freeStyler){
		this.freeStyler = freeStyler;

		// Editors go first because initTabbedPane builds panels that look them up. The model must
		// also exist before those panels are made from its groups.
		initPropertyEditors();
		initModel();
		initControlPanel();
		initTabbedPane();
		
		// The width fits the tabs plus 20 pixels and the height is kept; a tab pane that prefers
		// 600 pixels gives a 620 by 700 dialog on the first call.
		setSize(tabbedPane.getPreferredSize().width + 20, getHeight());
	}
	
	
	/**
	 * Sets the associated <code>PropertyEditor</code> class for a specified
	 * <code>Property</code> class. From now on all Property objects of class <code>propertyClass</code>
	 * are edited with the <code>PropertyEditor</code> that belongs to a new instance of <code>editorClass.newInstance()</code>.
	 * 
	 * @param propertyClass			Class of property (must be a subclass of Property).
	 * @param editorClass			Class of property editor (must be a subclass of PropertyEditor and
	 * 								must has an parameterless constructor)
	 * 
	 * @throws IllegalArgumentException		If propertClass or editorClass are not of the required class types.  
	 */
	public void setPropertyEditorClass(Class propertyClass, Class editorClass){
		// Both checks build a throwaway instance of the class. Each class therefore needs an
		// accessible no-argument constructor and must not be abstract, or it is rejected.
		if(isProperty(propertyClass) && isPropertyEditor(editorClass)){
			propertyEditors.put(propertyClass, editorClass);
		}else{
			throw new IllegalArgumentException();
		}
	}
	

	/**
	 * Gets a new instance of the registered property editor for a specified
	 * involved <code>Property</code> class.
	 * 
	 * @param propertyClass			Class of property (must be subclass of Property).
	 * @return						Property editor associated with the specified property.
	 * 								Null if no instance could be created.
	 */
	PropertyEditor getPropertyEditor(Class propertyClass){
		try {
			// A fresh editor is made on every call, one for each property shown. A class that was
			// never registered gives a null lookup, and the resulting NullPointerException is not
			// caught here.
			return (PropertyEditor)propertyEditors.get(propertyClass).newInstance();
		}catch(IllegalAccessException ex){
			return null;
		}catch(InstantiationException ex){
			return null;
		}catch(ClassCastException ex){
			return null;
		}
		
	}
	
	
	/**
	 * Tests the class by constructing it; abstract classes such as Property itself, and classes
	 * without a usable no-argument constructor, yield false.
	 */
	private boolean isProperty(Class propertyClass){
		try {
			return propertyClass.newInstance() instanceof Property;
		} catch (InstantiationException ex) {
			return false;
		} catch (IllegalAccessException ex) {
			return false;
		}
	}
	
	
	/**
	 * Same construction test as isProperty, checked against PropertyEditor.
	 */
	private boolean isPropertyEditor(Class editorClass){		
		try {
			return editorClass.newInstance() instanceof PropertyEditor;
		} catch (InstantiationException ex) {
			return false;
		} catch (IllegalAccessException ex) {
			return false;
		}
	}
	
	
	private void initTabbedPane(){
		// The tab pane is added to the dialog only once; on later init calls it is emptied and
		// refilled.
		if(tabbedPane == null){
			tabbedPane = createTabbedPane();
			getContentPane().add(tabbedPane, BorderLayout.CENTER);
		}
		
		tabbedPane.removeAll();
		
		// Tabs follow the order of the model's array, which comes from a Hashtable and so need not
		// match the order in createPropertyGroups.
		PropertyGroup[] groups = model.getPropertyGroups();
		
		for(int i = 0; i < groups.length; i++){
			// Each panel's name, the group title, becomes the tab title, because
			// JTabbedPane.add(Component) takes the title from the component's name.
			tabbedPane.add(createPropertiesPanel(groups[i]));
		}
	}
	
	
	private void initControlPanel(){
		if(controlPanel == null){
			controlPanel = createControlPanel();
			getContentPane().add(controlPanel, BorderLayout.SOUTH);
		}
	}
	
	
	private void initModel(){
		// Loading the file first makes every FreeStylerProperties getter used while building the
		// groups return the saved values.
		FreeStylerProperties.loadConfiguration(FreeStyler.userConfigFilePath);
		model = createModel();
	}
	
	
	private void initPropertyEditors(){
		// Filled only on the first init, so editors registered through setPropertyEditorClass
		// survive later calls.
		if(propertyEditors == null){
			propertyEditors = new Hashtable<Class, Class>();
			propertyEditors.put(BooleanProperty.class, BooleanPropertyEditor.class);
			propertyEditors.put(TextProperty.class, TextPropertyEditor.class);
			propertyEditors.put(TextArrayProperty.class, MutableTextListPropertyEditor.class);
			propertyEditors.put(SingleSelectionProperty.class, SingleSelectionPropertyEditor.class);
		}
	}
	
	
	private PreferencesDialogModel createModel(){
		// If two groups share a title, the model constructor throws and an empty model is used
		// instead, which leaves the dialog with no tabs.
		try{
			return new PreferencesDialogModel(createPropertyGroups());
		}
		catch(IllegalArgumentException ex){
			return new PreferencesDialogModel();
		}
	}
	
	
	private PropertyGroup[] createPropertyGroups(){
		return new PropertyGroup[]{
				createGeneralPropertyGroup(),
				createFileMenuPropertyGroup(),
				createEditMenuPropertyGroup(),
				createCooperationMenuPropertyGroup(),
				createViewMenuPropertyGroup(),
				createUndoPropertyGroup(),
				createPastePropertyGroup()
		};
	}
	
	
	private PropertyGroup createPastePropertyGroup(){
		Property[] properties = new Property[]{
				createPasteProperty()
			};
		
		String title = FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.pastemode");
		// A duplicate property name makes the PropertyGroup constructor throw; the fallback then
		// gives a tab with this title but no properties. The other group builders below use the
		// same pattern.
		try{
			return new PropertyGroup(title, properties);
		}
		catch(IllegalArgumentException ex){
			return new PropertyGroup(title);
		}
	}
	
	
	private SingleSelectionProperty createPasteProperty(){
		Choice[] choices = new Choice[]{
				new Choice("topmost", PasteModeSelection.PASTE_TOPMOST),
				new Choice("dialog", PasteModeSelection.SHOW_DIALOG)
			};
		
		// Falls back to the first choice, paste topmost, when the stored mode matches neither enum
		// name.
		Choice initialValue = choices[0];
		String fsPasteMode = FreeStylerProperties.getSelectedPasteMode();
		
		for(Choice choice:choices){
			// Compares enum names, so a stored "SHOW_DIALOG" selects the dialog choice; break
			// keeps the first match.
			if(choice.getValue().toString().equals(fsPasteMode)){
				initialValue = choice;
				break;
			}
		}
		
		return new SingleSelectionProperty("pastemode", choices, initialValue); 		
	}
	
	
	private PropertyGroup createGeneralPropertyGroup(){
		// Some values are boxed with new Boolean and some by autoboxing; either way each
		// BooleanProperty gets a Boolean. Each property name is the key under which
		// savePreferences writes the value back.
		Property[] properties = new Property[]{	
				new BooleanProperty("start.inforeground", new Boolean(FreeStylerProperties.isStartInForeground())),
				new BooleanProperty("awareness.enabled", new Boolean(FreeStylerProperties.isAwarenessEnabled())),
				new BooleanProperty("repository.enabled", new Boolean(FreeStylerProperties.isRepositoryAccessEnabled())),
				new BooleanProperty("webServerAccess.enabled", new Boolean(FreeStylerProperties.isWebServerAccessEnabled())),
				new BooleanProperty("wikiFunctionality.enabled", new Boolean(FreeStylerProperties.isWikiFreeStyler())),
				new BooleanProperty("palettes.load", new Boolean(FreeStylerProperties.isPalettesLoad())),
				new BooleanProperty("help", new Boolean(FreeStylerProperties.isHelpLoad())),
				new BooleanProperty("plugin.loadermenu.visible", new Boolean(FreeStylerProperties.isPluginMenuVisible())),
				new BooleanProperty("toolbar.transparency", new Boolean(FreeStylerProperties.isTransparencySliderVisible())),
				new TextArrayProperty("plugin.searchpath", FreeStylerProperties.getPlugInSearchPath()),
				createCompressionProperty(),
				new BooleanProperty("autosave.active", FreeStylerProperties.isAutoSaveActive()),
				new BooleanProperty("autosave.deleteloaded", FreeStylerProperties.deleteLoadedAutoSave()),
				new BooleanProperty("moodleupload.usev2", FreeStylerProperties.useMoodle2Uploader()),
				new BooleanProperty("savemetadata", FreeStylerProperties.saveMetaData())
				
		};
			
		try {
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.general"), properties);
		}
		catch(IllegalArgumentException ex){
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.general"));
		}	
	}
	
	/**
	 * Creates compression property selecting the preferred compression for the stored StrokeDrawings.
	 */
	private SingleSelectionProperty createCompressionProperty(){
			
		Choice[] choices = new Choice[]{	
				new Choice("nocompression", new Integer(StrokeDrawingArea.NO_COMPRESSION)),
				new Choice("lowcompression", new Integer(StrokeDrawingArea.LOW_COMPRESSION)),
				new Choice("mediumcompression", new Integer(StrokeDrawingArea.MEDIUM_COMPRESSION)),
				new Choice("highcompression", new Integer(StrokeDrawingArea.HIGH_COMPRESSION))
		};

		Choice initialValue = null;

		// Matches the stored compression against each choice's Integer using equals. If nothing
		// matches, initialValue stays null, and SingleSelectionProperty rejects a null value by
		// throwing IllegalArgumentException.
		for(int i = 0; i < choices.length; i++){
			if(choices[i].getValue().equals(FreeStylerProperties.getStrokeCompressionAsInteger())){
				initialValue = choices[i];
			}
		}
	
		return new SingleSelectionProperty("compression", choices, initialValue); 
	}
	
	
	private PropertyGroup createFileMenuPropertyGroup(){
		Property[] properties = new Property[]{	
				new BooleanProperty("filemenu.newFile", new Boolean(FreeStylerProperties.isFileNew())),
				new BooleanProperty("filemenu.open", new Boolean(FreeStylerProperties.isFileOpen())),
				new BooleanProperty("filemenu.insert", new Boolean(FreeStylerProperties.isFileInsert())),
				new BooleanProperty("filemenu.saveFile", new Boolean(FreeStylerProperties.isFileSave())),
				new BooleanProperty("filemenu.saveFileAs", new Boolean(FreeStylerProperties.isFileSaveAs())),
				new BooleanProperty("filemenu.sendmail", new Boolean(FreeStylerProperties.isFileSendmail())),
				new BooleanProperty("filemenu.print", new Boolean(FreeStylerProperties.isFilePrint())),				
				new BooleanProperty("filemenu.exit", new Boolean(FreeStylerProperties.isFileExit()))
			};
		
		try {
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.filemenu"), properties);
		}
		catch(IllegalArgumentException ex){
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.filemenu"));
		}	
	}
	
	
	private PropertyGroup createEditMenuPropertyGroup(){
		Property[] properties = new Property[]{	
				new BooleanProperty("editmenu.undo", new Boolean(FreeStylerProperties.isEditUndo())),	
				new BooleanProperty("editmenu.back", new Boolean(FreeStylerProperties.isEditBack())),
				new BooleanProperty("editmenu.cut", new Boolean(FreeStylerProperties.isEditCut())),
				new BooleanProperty("editmenu.copy", new Boolean(FreeStylerProperties.isEditCopy())),
				new BooleanProperty("editmenu.paste", new Boolean(FreeStylerProperties.isEditPaste())),
				new BooleanProperty("editmenu.rename", new Boolean(FreeStylerProperties.isEditRename())),
				new BooleanProperty("editmenu.snap", new Boolean(FreeStylerProperties.isEditSnap()))
				};
		
		try {
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.editmenu"), properties);
		}
		catch(IllegalArgumentException ex){
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.editmenu"));
		}	
	}
	
	
	private PropertyGroup createCooperationMenuPropertyGroup(){
		// The host name is edited as text; after a successful save, savePreferences passes the
		// stored host name on to FreeStyler.
		Property[] properties = new Property[]{			
			new TextProperty("matchmakerhostname", FreeStylerProperties.getMatchMakerHostName()),
			new BooleanProperty("couple.create", new Boolean(FreeStylerProperties.isSessionCreate())),
			new BooleanProperty("couple.join", new Boolean(FreeStylerProperties.isSessionJoin()))
		};
		
		try {
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.cooperationmenu"), properties);
		}
		catch(IllegalArgumentException ex){
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.cooperationmenu"));
		}	
	}
	
	private SingleSelectionProperty createCouplingModeProperty(){
		Choice[] choices = new Choice[]{	
				new Choice("matchmaker", "matchmaker"),
				new Choice("jabber", "jabber")
		};

		Choice initialValue = null;

		for(int i = 0; i < choices.length; i++){
			if(choices[i].getValue().equals(FreeStylerProperties.getSelectedCouplingMode())){
				initialValue = choices[i];
			}
		}
	
		return new SingleSelectionProperty("coupling.mode", choices, initialValue); 
	}
	
	
	private PropertyGroup createViewMenuPropertyGroup(){
		Property[] properties = new Property[]{			
			new BooleanProperty("viewmenu.drawbar", new Boolean(FreeStylerProperties.isViewDrawToolbar())),
			new BooleanProperty("viewmenu.graphbar", new Boolean(FreeStylerProperties.isViewGraphToolbar())),
			new BooleanProperty("viewmenu.layerbar", new Boolean(FreeStylerProperties.isViewLayerToolbar())),
			new BooleanProperty("viewmenu.palettespace", new Boolean(FreeStylerProperties.isViewPaletteSpace()))
		};
		
		try {
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.viewmenu"), properties);
		}
		catch(IllegalArgumentException ex){
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.viewmenu"));
		}	
	}	
	
	
	private PropertyGroup createUndoPropertyGroup(){
		// History sizes are ints shown as text, so the editor works on their decimal string form;
		// for example, 50 becomes "50".
		Property[] properties = new Property[]{			
			createUndoModeProperty(),
			new TextProperty("undo.maxhistsize", Integer.toString(FreeStylerProperties.getMaxUndoHistorySize())),
			new TextProperty("undo.save.maxhistsize", Integer.toString(FreeStylerProperties.getMaxUndoHistorySizeForSave()))
		};
		
		try {
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.undo"), properties);
		}
		catch(IllegalArgumentException ex){
			return new PropertyGroup(FreeStylerProperties.langBundle().getString("dialog.preferences.propertygroup.undo"));
		}	
	}
	
	
	private SingleSelectionProperty createUndoModeProperty(){
				
		// The second argument of each Choice is its value. That string is what gets compared with
		// the selected undo mode, and what savePreferences writes under "undo.mode".
		Choice[] choices = new Choice[]{	
				new Choice("historyglobal", "history.global"),
				new Choice("historylocal", "history.local"),
				new Choice("historyselectiveglobal", "historylinearselective.global"),
				new Choice("historyselectivelocal", "historylinearselective.local"),
				new Choice("officeglobal", "office.global"),
				new Choice("officelocal", "office.local"),
				new Choice("selective", "selective")
		};

		Choice initialValue = null;

		// With no match, initialValue stays null, as in createCompressionProperty.
		for(int i = 0; i < choices.length; i++){
			if(choices[i].getValue().equals(FreeStylerProperties.getSelectedUndoMode())){
				initialValue = choices[i];
			}
		}
	
		return new SingleSelectionProperty("undo.mode", choices, initialValue); 
	}
	
	
	private JButton createButton(String label, String actionCommand, ActionListener actionListener){
		JButton button = new JButton(label);
		// actionPerformed dispatches on this fixed command rather than on the localized label
		// text.
		button.setActionCommand(actionCommand);
		button.addActionListener(actionListener);
		return button;
	}
	
	
	private JPanel createControlPanel(){
		JPanel panel = new JPanel();
		panel.add(createButton(FreeStylerProperties.langBundle().getString("dialog.preferences.button.okay"), "button.okay", this));
		panel.add(createButton(FreeStylerProperties.langBundle().getString("dialog.preferences.button.cancel"), "button.cancel", this));
		return panel;
	}
	
	
	private JTabbedPane createTabbedPane(){
		return new JTabbedPane();
	}
	
	
	private PropertiesPanel createPropertiesPanel(PropertyGroup propGroup){
		return new PropertiesPanel(propGroup);
	}
	
	
	private boolean savePreferences(){
		// Walks every property of every group; a property's name doubles as its configuration key.
		PropertyGroup[] groups = model.getPropertyGroups();
		

		for(int i = 0; i < groups.length; i++){
			Property[] props = groups[i].getProperties();

			
			for(int j = 0; j < props.length; j++){
				String name = props[j].getName();
				Object value = props[j].getValue();
				 
				// String[] array values have to be handled specially
				if(name.equals("plugin.searchpath")){
					 FreeStylerProperties.setPluginSearchPath((String[]) value);
				}
				else if(name.equals("compression")){
					 FreeStylerProperties.setStrokeCompression((Integer)value);
				}
				else if (name.equals("pastemode")){
					 FreeStylerProperties.setSelectedPasteMode(value.toString());
				}
				else{
					// All other values, such as Booleans, texts and undo mode strings, are stored
					// as they are under their property name.
					FreeStylerProperties.setProperty(name, value);
				}
			}
		}

		// On an IOException the user is told, setMMServerName is skipped and the dialog stays
		// open.
		try {
			// Every value is already in FreeStylerProperties before the file is written.
			FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
			
		
			// Read back from FreeStylerProperties, so this is the host name that was just stored.
			freeStyler.setMMServerName(FreeStylerProperties.getMatchMakerHostName());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, FreeStylerProperties.langBundle().getString("export.ioerror") + "\n" + e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		closeDialog();
		return true;
	}
	
	
	
	private void closeDialog(){
		// Only hides the dialog; the singleton keeps its tabs and model for the next time it is
		// shown.
		setVisible(false);
	}
	
	
	public void actionPerformed(ActionEvent event){
		// These commands match those set in createControlPanel; any other command is ignored.
		if(event.getActionCommand().equals("button.okay")){
			// Runs after savePreferences has closed the dialog, only if the save succeeded.
			if(savePreferences()){
				freeStyler.configChanged();
			}
		}
		else if(event.getActionCommand().equals("button.cancel")){
			closeDialog();
		}
	}	
}
