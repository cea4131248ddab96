/*
 * A Swing panel that shows a one-column editable table of strings, with "+" and "-" buttons below
 * it. The buttons reach actionPerformed, which calls the private addItem or removeSelectedItem;
 * both change the shared DefaultTableModel and then pass a MutableListEvent to every registered
 * listener through fireItemEvent. Selection changes turn the remove button on or off. Adding fires
 * code 1 and removing the selection fires code 2, while setItems and removeItem(Object) change
 * rows without firing anything.
 */
package info.collide.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class JMutableTextList extends JPanel
    implements MutableList,ActionListener,ListSelectionListener {

    // font of this list
    private static final Font LIST_FONT = new Font("sans-serif", Font.PLAIN, 10);
    private JScrollPane tableScroller;
    private DefaultTableModel tableModel;
    private JTable table;
    private JButton removeButton;

    private String defaultItemValue;
    private boolean useCounter;
    /**
     * Last number used in a generated item name; it is pre-incremented, so a fresh list first
     * produces "list item-1".
     */
    private int counter;

    /**
     * Listeners are notified in the order they were added; adding the same listener twice means it
     * is notified twice.
     */
    private Vector itemListeners = new Vector();

    /** *************************************************************************
    * Constructor with a given table header label.  Hence, the default item
    * value gets the name "list item".  Behaves like calling
    * the standard constructor: JMutableTextList(headerLabel, showHeader, "list item", true)
    **************************************************************************** */
    public JMutableTextList ( String headerLabel, boolean showHeader ) {
	this(headerLabel, showHeader, "list item", true );
    }

    /** *************************************************************************
    * Standard constructor with the ability to pass a table header label and to
    * configure the default item value by passing the boolean flag.  Provides
    * a 250 x 100 pixel area for this list.
    **************************************************************************** */
    public JMutableTextList ( String headerLabel, boolean showHeader, 
			      String defaultItemValue, boolean useCounter ) {
	this(headerLabel, showHeader, defaultItemValue, useCounter, 250, 100 );
    }

    /** *************************************************************************
    * Most complex Constructor with the ability to pass a table header label, 
    * to configure the default item value by passing the boolean flag
    * and to set the size in pixels of the list widget.
    **************************************************************************** */
    public JMutableTextList ( String headerLabel, boolean showHeader, 
			      String defaultItemValue, boolean useCounter, 
			      int width, int height ) {
	this.defaultItemValue = defaultItemValue;
	this.useCounter = useCounter;
	this.counter = 0;

	// Must run before addTable and addControlPanel: createTable also assigns tableModel, and both
	// later steps read this.table.
	this.table = createTable( headerLabel, showHeader, width, height );

	this.setLayout( new BorderLayout() );

	addTable( this.table, width, height );
	addControlPanel();
    }
  
    /**
     * Rows are removed from the last index down so the remaining indices stay valid. A null array
     * throws only after the old rows are gone. The counter becomes the new row count, so after
     * three items the next generated name ends in "-4".
     */
    public void setItems ( String[] items ) {
	// removing all rows from table
	for ( int i = this.tableModel.getRowCount() - 1; i >= 0; i-- )
	    this.tableModel.removeRow( i );
	// adding new rows
	for ( int i = 0; i < items.length; i++ )
	    this.tableModel.addRow( new String[]{ items[i] } );
	// resetting counter for automatically generated list items
	this.counter = items.length;
    }

    public String[] getItems ( ) {

	// If any cell holds a non-String value, the whole result collapses to an empty array rather
	// than a partial one.
	try {
	    String[] result = new String[ this.tableModel.getRowCount() ];
	    for ( int i = 0; i < this.tableModel.getRowCount(); i++ )
		result[i] = (String) this.tableModel.getValueAt( i, 0 );
	    return result;
	} catch ( ClassCastException ex ) {
	    ex.printStackTrace();
	    return new String[0];
	}
	     
    }

    /**
     * Appends the given text unchanged, without the counter suffix, and fires code 1 with that
     * text.
     */
    public void addItem ( String item ) {
	this.tableModel.addRow( new String[]{ item } );
	this.fireItemEvent( new MutableListEvent(this,
						 1,
						 item ) );
    }

    /**
     * Only the first row whose value equals the item is removed, and no event is fired. A null
     * item never matches, because equals is called on the cell value, and cells holding null are
     * skipped.
     */
    public void removeItem ( Object item ) {
	Vector listItems = this.tableModel.getDataVector();
	for ( int i = 0 ; i < listItems.size(); i++ ) {
	    // the data vector holds whole rows, so compare the cell value
	    Object value = this.tableModel.getValueAt( i, 0 );
	    if ( value != null && value.equals( item ) ) {
		this.tableModel.removeRow( i );
		return;
	    }
	}
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, which becomes a null result here.
     */
    public String getSelectedItem (  ) {
	int row = this.table.getSelectedRow();
	if ( row < 0 )
	    return null;
	return (String) this.table.getValueAt(row, 0);
    }

    public void addMutableListItemListener ( MutableListItemListener listener ) {
	this.itemListeners.add( listener );
    }
  
    public void removeMutableListItemListener ( MutableListItemListener listener ) {
	this.itemListeners.remove( listener );
    }
  
    /** ****************************************************
    * Action Command that handles the ActionEvents from the 
    * buttons controlling the list
    ******************************************************* */
    public void actionPerformed ( ActionEvent e ) {
    
	// These command strings must match the ones given to createButton in addControlPanel.
	if ( e.getActionCommand().equals( "addItem" ) )
	    this.addItem();
	else if ( e.getActionCommand().equals( "removeItem" ) )
	    this.removeSelectedItem();
    }
  
    public void valueChanged ( ListSelectionEvent e ) {
	// Keeps removal possible only while a row is selected; with single selection the count is 0 or
	// 1.
	if ( this.table.getSelectedRowCount() > 0 )
	    this.removeButton.setEnabled( true );
	else
	    this.removeButton.setEnabled( false );
    }

    /** **********************************************
    * gets called by constructors in order to initialise 
    * and add the panel with the add and remove buttons
    ************************************************* */
    private void addControlPanel (  ) {
	JPanel plusMinusPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );

	plusMinusPanel.add( createButton( "+", "addItem") );
	plusMinusPanel.add( this.removeButton = createButton( "-", "removeItem") );
	// The table is still empty at construction, so the remove button always starts disabled.
	if ( this.table.getSelectedRowCount() == 0 )
	    this.removeButton.setEnabled( false );
    
	this.add( plusMinusPanel, BorderLayout.SOUTH );
    }

    private JButton createButton ( String label, String actionCommand ) {
	JButton button = new JButton( label );
	// All buttons share a fixed 40 by 30 pixel size, set as size, preferred size and maximum size.
	Dimension d = new Dimension( 40, 30 );
	button.setSize( d );
	button.setPreferredSize( d );
	button.setMaximumSize( d );
	button.setActionCommand( actionCommand );
	button.addActionListener( this );
	return button;
    }

    /** **********************************************
    * gets called by constructors in order to initialise 
    * and add the scrollable table
    ************************************************* */
    private void addTable ( JTable table, int width, int height ) {
    
	this.tableScroller = new JScrollPane( table );

	Dimension d = new Dimension( width, height );

	// Only the scroll area gets the requested width and height; the button panel adds its own
	// height below it.
	this.tableScroller.setPreferredSize( d );
	this.tableScroller.setSize( d );

	this.add( this.tableScroller, BorderLayout.CENTER );
    }

    private JTable createTable ( String headerLabel, boolean showHeader, 
				 int width, int height ) {

	// The assignment inside the argument is where tableModel gets its value; every other method
	// relies on it.
	JTable table = new JTable(this.tableModel = createTableModel(headerLabel));
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.getSelectionModel().addListSelectionListener(this);
	
	if ( showHeader == false ) {
	    // Without a header object the scroll pane shows only the rows.
	    table.setTableHeader( null );
	}

	table.setFont( LIST_FONT );

	table.setRowHeight( 20 );
	table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	// Drawing the grid in the background colour hides the cell lines, so the table looks like a
	// plain list.
	table.setGridColor( table.getBackground() );
	// Both the renderer and the editor are registered for Object.class, so they cover the single
	// column whatever its values are.
	table.setDefaultRenderer( Object.class, new NoFocusTableCellRenderer() );

	JTextField field = new JTextField();
	field.setFont( LIST_FONT );
	table.setDefaultEditor( Object.class, new NoFocusTableCellEditor( field ) );

	return table;
    }

    private DefaultTableModel createTableModel ( String headerLabel ) {
	DefaultTableModel model = new DefaultTableModel();
	if ( headerLabel != null ) {
	    model.addColumn( headerLabel );
	} else {
	    model.addColumn( "item" );
	}
	return model;
    }

    /** ****************************************************
    * adds a new item to the list 
    ******************************************************* */
    private void addItem(  ) {
	// With defaultItemValue "list item" and counter 2, the new row is "list item-3" and counter
	// becomes 3. Without the counter every new row repeats the default value exactly.
	if ( this.useCounter ) {
	    StringBuffer sb = new StringBuffer();
	    sb.append( this.defaultItemValue ).append( "-" ).append( ++this.counter );
	    this.tableModel.addRow( new Object[]{ sb.toString() } );
	    this.fireItemEvent( new MutableListEvent(this,
						     1,
						     sb.toString() ) );
	} else {
	    this.tableModel.addRow( new Object[]{ this.defaultItemValue } );
	    this.fireItemEvent( new MutableListEvent(this,
						     1,
						     this.defaultItemValue ) );
	}
    }

    /** ****************************************************
    * deletes the selected item from the list 
    ******************************************************* */
    private void removeSelectedItem (  ) {
	try {
	    // The value is read before removeRow because the row is gone afterwards. With no selection
	    // the row index is -1, the lookup throws ArrayIndexOutOfBoundsException, and the empty
	    // catch turns the click into a no-op with no event.
	    Object item = this.table.getValueAt(this.table.getSelectedRow(), 0);
	    this.tableModel.removeRow( this.table.getSelectedRow() );
	    this.fireItemEvent( new MutableListEvent(this,
						     2, 
						     item ) );
	} catch ( ArrayIndexOutOfBoundsException ex ) {
       
	}
    }

    /** ****************************************************
    * fires an ItemEvent to the Listeners 
    ******************************************************* */
    private void fireItemEvent ( MutableListEvent event ) {
	// Listeners run synchronously on the calling thread, each finishing before the next starts.
	Iterator itr = this.itemListeners.iterator();
	while ( itr.hasNext() ) 
	    ((MutableListItemListener) itr.next()).listStateChanged( event );
    }
  
    private class NoFocusTableCellRenderer extends DefaultTableCellRenderer {
  
	public Component getTableCellRendererComponent( JTable table, Object value, 
							boolean isSelected, 
							boolean hasFocus, int row, int column ) {
	    // Forcing hasFocus to false stops the default renderer from drawing a focus border on the
	    // focused cell.
	    hasFocus = false;
	    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
	}
    }

    private class NoFocusTableCellEditor extends DefaultCellEditor {

	public NoFocusTableCellEditor ( JTextField field ) {
	    super( field );
	}

	public Component getTableCellEditorComponent ( JTable table, Object value, 
						       boolean isSelected, 
						       int row, int column ) {
	    // The editor always passes false as the selection state, whatever state the table reports.
	    isSelected = false;
	    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
    }
  
}
