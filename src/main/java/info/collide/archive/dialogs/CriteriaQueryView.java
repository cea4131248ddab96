package info.collide.archive.dialogs;

import info.collide.archive.xml.Item;
import info.collide.archive.xml.Query;
import info.collide.archive.xml.Request;
import info.collide.util.ClassLoaderUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is the view for a criteria queries
 */
public class CriteriaQueryView extends QueryView {

	private static final long serialVersionUID = -7410219208271194897L;

	/**
	 * The controller for this view
	 */
	private QueryController controller;

	/**
	 * The icon to delete an elements search row
	 */
	private ImageIcon imageDelete;

	/**
	 * The button for searching
	 */
	private JButton bSearch;

	/**
	 * The button for resetting all search elements
	 */
	private JButton bReset;

	/**
	 * The button for adding a search element
	 */
	private JButton bAddField;

	/**
	 * The scrollpane for the search panel with the current search elements
	 */
	private JScrollPane spQueryElements;

	/**
	 * The panel containing the search elements
	 */
	private JPanel pQueryElements;

	public CriteriaQueryView() {
		// Must run before any row is built, because each row's delete button uses imageDelete.
		initializeDeleteButton();

		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(500, 220));

		pQueryElements = new JPanel();
		pQueryElements.setLayout(new BoxLayout(pQueryElements, BoxLayout.Y_AXIS));
		spQueryElements = new JScrollPane(pQueryElements);
		spQueryElements.setBorder(new EmptyBorder(0, 0, 0, 0));

		this.add(spQueryElements, BorderLayout.CENTER);
		this.add(buildButtonPanel(), BorderLayout.SOUTH);

		// Default rows are built while controller is still null; they only get listeners when
		// addController runs.
		Vector v = QueryProp.getDefaultAttributes();
		for (int i = 0; i < v.size(); i++)
			this.addQueryElement((String) v.get(i));

		this.setBorder(new TitledBorder(
			new EtchedBorder(),
			ArchiveProp.getProp("queryview.criteria.title")));
	}

	private void initializeDeleteButton() {
		String picUrl = "info/collide/archive/dialogs/delete.png";
		imageDelete = new ImageIcon(ClassLoaderUtility.getClassLoader().getResource(picUrl));
	}

	/**
	 * Build the panel containing the buttons for the view
	 * 
	 * @return The panel containing the buttons for this view
	 */
	private JPanel buildButtonPanel() {
		bSearch = new JButton(ArchiveProp.getProp("queryview.criteria.search"));
		// These names are what CriteriaQueryController.actionPerformed dispatches on.
		bSearch.setName("SearchButton");

		bReset = new JButton(ArchiveProp.getProp("queryview.criteria.reset"));
		bReset.setName("ResetButton");

		bAddField = new JButton(ArchiveProp.getProp("queryview.criteria.add"));
		bAddField.setName("AddButton");

		JPanel pButtons = new JPanel();
		pButtons.add(bSearch);
		pButtons.add(bReset);
		pButtons.add(bAddField);

		return pButtons;
	}

	/**
	 * Add a controller to the view
	 * 
	 * @param controller
	 */
	@Override
	public void addController(QueryController controller) {
		this.controller = controller;
		bReset.addActionListener(controller);
		bSearch.addActionListener(controller);
		bAddField.addActionListener(controller);

		// Rows built before this call get the controller here, later rows get it through their
		// constructor. Calling this twice registers every listener twice.
		int qeCount = pQueryElements.getComponentCount();

		for (int i = 0; i < qeCount; i++) {
			// Every child of pQueryElements is a QueryElement, so the cast holds.
			QueryElement qe = (QueryElement) pQueryElements.getComponent(i);
			qe.addController(controller);
		}
	}

	@Override
	public void addSearchController(ActionListener searchController) {
		// Adds a further listener to the search button, next to the controller.
		bSearch.addActionListener(searchController);
	}

	/**
	 * Add a new search element row to the view
	 */
	public void addQueryElement() {
		pQueryElements.add(new QueryElement(controller));
		// Hiding and showing again forces the changed rows to be laid out and repainted.
		this.setVisible(false);
		this.setVisible(true);
	}

	public void addQueryElement(String attribute) {
		pQueryElements.add(new QueryElement(controller, attribute));
		this.setVisible(false);
		this.setVisible(true);
	}

	/**
	 * Remove a search element row from the view
	 * 
	 * @param queryElement The delete button of the search element to remove
	 */
	public void removeQueryElement(Object queryElement) {
		// The argument must be a row's QueryButton; any other object throws ClassCastException.
		QueryElement element = ((QueryButton) queryElement).getQueryElement();

		pQueryElements.remove(element);
		this.setVisible(false);
		this.setVisible(true);
	}

	/**
	 * Replace all search elements by the default ones
	 */
	@Override
	public void reset() {
		pQueryElements.removeAll();

		Vector v = QueryProp.getDefaultAttributes();
		for (int i = 0; i < v.size(); i++)
			this.addQueryElement((String) v.get(i));
	}

	/**
	 * Get the search parameters specified in this view as a query.
	 * 
	 * @return The query holding the search parameters
	 */
	@Override
	public Query getQuery() {

		// Standard attributes that no row uses are appended afterwards without values. Example:
		// rows authorLastName = x and keywords empty give authorLastName(x), keywords, then
		// authorFirstName, creationDate, paletteName, description, docId.
		Vector<String> vStandard = new Vector<String>();
		vStandard.add("authorLastName");
		vStandard.add("authorFirstName");
		vStandard.add("creationDate");
		vStandard.add("paletteName");
		vStandard.add("keywords");
		vStandard.add("description");
		vStandard.add("docId");

		Vector<Item> vItems = new Vector<Item>();
		Item item;

		for (int i = 0; i < pQueryElements.getComponentCount(); i++) {
			QueryElement element = (QueryElement) pQueryElements.getComponent(i);
			if (element.isUsed()) {
				item = new Item();
				item.setName(element.getAttribute());
				if (vStandard.contains(item.getName()))
					vStandard.remove(item.getName());
				// Empty text leaves the item's value unset instead of setting an empty string.
				if (!element.getValue().equals("")) {
					item.setValue(element.getValue());
				}

				vItems.add(item);

			}
		}

		for (int i = 0; i < vStandard.size(); i++) {
			item = new Item();
			item.setName(vStandard.elementAt(i));
			vItems.add(item);
		}

		Request request = new Request();

		request.setItems(vItems);

		Query query = new Query();

		query.setRequest(request);

		return query;
	}

	@Override
	public void setRequest(Request request) {
		pQueryElements.removeAll();
		Vector vItems = request.getItems();
		for (int i = 0; i < vItems.size(); i++) {
			Item item = (Item) vItems.elementAt(i);
			// Items whose name is not a known search attribute are dropped, so they do not appear
			// as rows.
			if (!item.getName().equals("")
				&& QueryProp.getSearchAttributes().contains(item.getName())) {
				QueryElement qe = new QueryElement(controller);
				qe.selectAttribute(item.getName());
				// A NullPointerException while reading or setting the value leaves the field
				// empty.
				try {
					qe.setValue(item.getValue());
				}
				catch (NullPointerException exp) {
					qe.setValue(new String());
				}

				pQueryElements.add(qe);
			}
		}

		this.setVisible(false);
		this.setVisible(true);
	}

	@Override
	public Vector getItemFilter() {
		Vector<String> filter = new Vector<String>();

		for (int i = 0; i < pQueryElements.getComponentCount(); i++) {
			QueryElement element = (QueryElement) pQueryElements.getComponent(i);
			// Rows with the show box unchecked are left out of the filter, even when they have a
			// value.
			if (element.getShowAttribute()) {
				filter.add(element.getAttribute());
			}
		}
		return filter;
	}

	@Override
	public void updateLanguage() {
		setBorder(new TitledBorder(
			new EtchedBorder(),
			ArchiveProp.getProp("queryview.criteria.title")));
		bSearch.setText(ArchiveProp.getProp("queryview.criteria.search"));
		bReset.setText(ArchiveProp.getProp("queryview.criteria.reset"));
		bAddField.setText(ArchiveProp.getProp("queryview.criteria.add"));
		for (Component c : pQueryElements.getComponents()) {
			if (c instanceof QueryElement) {
				((QueryElement) c).updateLanguage();
			}
		}
	}

	/**
	 * This class represents one row of searchable attributes
	 */
	private class QueryElement extends JPanel {

		private static final long serialVersionUID = -8369376804537412276L;

		/**
		 * The "and" label before the search attributes
		 */
		private JLabel label;

		/**
		 * The button to delete the row
		 */
		private QueryButton bDelete;

		/**
		 * The combo box containing the possible search attributes
		 */
		private JComboBox attribute;

		/**
		 * The text field for the attribute value
		 */
		private JTextField value;

		/**
		 * the check box allows to filter the attribute in the result tree
		 */
		private JCheckBox showBox;

		/**
		 * Creates an instance of the class
		 * 
		 * @param controller The controller to use for this class
		 * @param attribute The attribute to select
		 */
		public QueryElement(QueryController controller, String attribute) {
			this(controller);
			selectAttribute(attribute);
		}

		/**
		 * Creates an instance of the class
		 * 
		 * @param controller The controller to use for this class
		 */
		public QueryElement(QueryController controller) {
			// create the "and" label
			label = new JLabel(ArchiveProp.getProp("queryelement.and"));

			// create delete button
			bDelete = new QueryButton(imageDelete, this);
			bDelete.setName("DeleteButton");
			bDelete.setBorder(new EmptyBorder(0, 0, 0, 0));
			bDelete.setToolTipText(ArchiveProp.getProp("queryelement.delete.tooltip"));
			
			//create check box for filtering in the result tree
			showBox = new JCheckBox(ArchiveProp.getProp("queryelement.show"));
			showBox.setName("ShowBox");
			showBox.setBorder(new EmptyBorder(0, 5, 0, 0));
			showBox.setToolTipText(ArchiveProp.getProp("queryelement.show.tooltip"));
			// Checked by default, so new rows are included in the item filter.
			showBox.setSelected(true);

			// create attribute combo box
			attribute = createSearchAttributesComboBox();

			// create text field
			value = new JTextField(30);

			// controller is null for rows built before the view has a controller; addController on
			// the view wires them later.
			if (controller != null)
				this.addController(controller);

			this.add(label);
			this.add(attribute);
			this.add(value);
			this.add(bDelete);
			this.add(showBox);

		}

		public void updateLanguage() {
			label.setText(ArchiveProp.getProp("queryelement.and"));
			bDelete.setToolTipText(ArchiveProp.getProp("queryelement.delete.tooltip"));
			showBox.setText(ArchiveProp.getProp("queryelement.show"));
			showBox.setToolTipText(ArchiveProp.getProp("queryelement.show.tooltip"));
			// The selection is restored by index. This relies on the rebuilt list having the same
			// order and length; only the labels change language, not the real names.
			int selectedIndex = attribute.getSelectedIndex();
			attribute.removeAllItems();

			Vector vAllAttributes = QueryProp.getSearchAttributes();
			for (int i = 0; i < vAllAttributes.size(); i++) {
				String element = (String) vAllAttributes.elementAt(i);
				// Must skip the same entries as createSearchAttributesComboBox, or the restored
				// index points at a different attribute.
				if (!element.equals(""))
					attribute.addItem(new SearchElement(element, ArchiveProp.getProp("queryelement."
						+ element)));
			}
			attribute.setSelectedIndex(selectedIndex);
		}

		/**
		 * Create a combo box with the possible searchable attributes
		 * 
		 * @return The combo box to select an attribute
		 */
		private JComboBox createSearchAttributesComboBox() {
			JComboBox res = new JComboBox();

			Vector vAllAttributes = QueryProp.getSearchAttributes();
			for (int i = 0; i < vAllAttributes.size(); i++) {
				String element = (String) vAllAttributes.elementAt(i);
				if (!element.equals(""))
					res.addItem(new SearchElement(element, ArchiveProp.getProp("queryelement."
						+ element)));
			}

			return res;
		}

		/**
		 * Get the searchable attribute for this element
		 * 
		 * @return The attribute which is used in the search
		 */
		public String getAttribute() {
			// With nothing selected, getSelectedItem returns null and this throws
			// NullPointerException.
			return ((SearchElement) attribute.getSelectedItem()).getRealName();
		}

		/**
		 * Get the search value for this element
		 * 
		 * @return The search value
		 */
		public String getValue() {
			return value.getText();
		}

		/**
		 * Check whether this search element is used. A search element is not used if the searchable
		 * attribute is not specified.
		 * 
		 * @return True if the search element is used, false otherwise
		 */
		public boolean isUsed() {
			return !this.getAttribute().equals("");
		}

		/**
		 * Add a controller to this element
		 * 
		 * @param controller The controller to add to this element
		 */
		public void addController(QueryController controller) {
			attribute.addActionListener(controller);
			bDelete.addActionListener(controller);

			// Only a criteria controller gets Enter-key handling in the value field.
			if (controller instanceof CriteriaQueryController) {
				value.addKeyListener((CriteriaQueryController) controller);
			}
		}

		/**
		 * Select a certain attribute in the attributes combo box
		 * 
		 * @param attr The attribute to select
		 */
		public void selectAttribute(String attr) {
			for (int i = 0; i < attribute.getItemCount(); i++) {
				// There is no break, so the last matching item wins; without a match the selection
				// stays as it was.
				if (((SearchElement) attribute.getItemAt(i)).getRealName().equals(attr))
					attribute.setSelectedIndex(i);
			}
		}

		/**
		 * Set the value for this search element's text field
		 * 
		 * @param val The value to set
		 */
		public void setValue(String val) {
			value.setText(val);
		}

		public boolean getShowAttribute() {
			return showBox.isSelected();
		}
	}

	/**
	 * A special button for a search element row
	 */
	private class QueryButton extends JButton {

		private static final long serialVersionUID = 8108392457196629099L;

		private QueryElement parent;

		/**
		 * Create a new query button for a certain search element row
		 * 
		 * @param img The image to use
		 * @param parent The search element row to attach the button to
		 */
		public QueryButton(ImageIcon img, QueryElement parent) {
			super(img);
			// The button keeps its row so the delete handler can find which row to remove.
			this.parent = parent;
		}

		/**
		 * Get the search element row this button is attached to
		 * 
		 * @return The search element row this button is attached to
		 */
		public QueryElement getQueryElement() {
			return parent;
		}
	}

}
