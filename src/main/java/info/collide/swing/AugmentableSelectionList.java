package info.collide.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Extension to <code>JSelectionList</code> adding the possibilty to query for elements
 * by an incremental search using the <code>AutocompleteTextField</code>.<br><br>
 * If an entry is found, it is jumped to and selected. If the entry is not found, the
 * element can be added with the "add"-button. The vocabulary for the search field is
 * the concatenation of the two lists
 * 
 * @see info.collide.swing.JSelectionList
 * @see info.collide.swing.AutocompleteTextField
 */
public class AugmentableSelectionList extends JSelectionList implements Observer {

	private AutocompleteTextField searchField_;
	
	private JButton addItemButton_;
	
	/**
	 * Constructs an empty list
	 * 
	 * @param listDimension  Pair of preferred width and height for the panel containing
	 *                       the list.
	 */
	public AugmentableSelectionList(Dimension listDimension) {	
		// Starts with an empty vocabulary and empty lists.
		this(new String[0], listDimension);		
	}

	/**
	 * Constructs a list with given contents 
	 * 
	 * @param elements   Elements to go into both lists. It is (!) in the duty of the calling 
	 *                   method to choose a meaningful distribution for the initial lists.
	 * @param listDimension  Pair of preferred width and height for the panel containing
	 *                       the list.                  
	 */
	public AugmentableSelectionList(String[] elements, Dimension listDimension) {
		super(elements, listDimension);
		
		searchField_ = createSearchField();
		addItemButton_ = createButton("+");
		addItemButton_.setEnabled(false);
		
		addSearchFieldAndButton();
	}

	/**
	 * The vocabulary is replaced with list1 items only; items in list2 are no longer offered for
	 * completion until they are added again.
	 */
	public void initList(Vector elementsForList1) {
		// 1st: set elements of list1
		setItemsForList1(elementsForList1);

		// 2nd: set vocabulary (including list1 items) for search field 		
		searchField_.setVocabulary((String[])elementsForList1.toArray(new String[0]));
	}
	
	//
	// observer interface
	//

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		
		// A null argument means no completion was found, so the typed text may be added as a new
		// item.
		if (arg == null) {
			// autocompletion was not successfull -> enable button for adding item to list2
			addItemButton_.setEnabled(true);

		} else if (arg instanceof String){
			// autocompletion for search field was successfull -> select and scroll result in either list 1 or 2

			final String autocompleted = (String) arg;
			
			// disable add button here, because the user doesn't want
			// to add an item but probably finds the search result
			addItemButton_.setEnabled(false);

			if (isContainedInList1(autocompleted)) {
				selectItemInList(autocompleted, elementsList1);
			} else if (isContainedInList2(autocompleted)) {
				selectItemInList(autocompleted, elementsList2);	
			} else {
				// A completion found in neither list (a stale vocabulary entry) can still be
				// added.
				addItemButton_.setEnabled(true);
			}							
		}
		
	}
	
	//
	// ActionListener interface
	//
	
	public void actionPerformed(ActionEvent e) {
		// The base handling runs first; "+" is the command of the add button.
		super.actionPerformed(e);
		
		if (e.getActionCommand().equals("+")) {
			addItemToList2(searchField_.getText());		
		}
	}
	
	//
	// private helpers / internal helpers (for test)
	//
	
	private void selectItemInList(Object element, JList elementList) {
		elementList.setSelectedValue(element, true);
	}
	
	private void addItemToList2(String element) {
		// Duplicates are ignored, so an item is never in both lists or in one list twice.
		if (!isContainedInList1(element) && !isContainedInList2(element)) {
			addItemToList(element, elementsList2);
			searchField_.addItemToVocabulary(element);
		}
	}

	private AutocompleteTextField createSearchField() {
		// get all elements of both lists
		Vector vocabulary = getItemsOfList1();
		// Assumes getItemsOfList1 returns a fresh Vector, since addAll changes it.
		vocabulary.addAll(getItemsOfList2());

		AutocompleteTextField searchField = new AutocompleteTextField((String[])vocabulary.toArray(new String[0]));
		searchField.setFont(LIST_FONT);
		searchField.addObserver(this);
		
		return searchField;		
	}
	
	private void addSearchFieldAndButton() {
		JPanel searchFieldPanel = new JPanel();
		searchFieldPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
		searchFieldPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		searchFieldPanel.add(searchField_);
		searchFieldPanel.add(addItemButton_);
		add(searchFieldPanel, BorderLayout.NORTH);		
	}
}
