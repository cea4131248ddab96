/*
 * A folder chooser for picking an export target, with a table of export formats as its accessory
 * panel. The SelectionTable listens to its own row selection and writes the chosen format into the
 * enclosing dialog's selectedFormat field. Callers read that field through getSelectedFormat after
 * showSaveDialog returns. Because the table selects its first row during construction, a format is
 * already set before the user clicks.
 */
package info.collide.plugins.umlcodegen.sourceoutput;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.SingleColumnTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class ExportDialog extends JFileChooser {

    /**
     * Hides plain files in the chooser's list so only folders are shown; works together with
     * DIRECTORIES_ONLY below.
     */
    private class FolderFileFilter extends FileFilter {
        public boolean accept(File f) {
        	return f.isDirectory();
        }

        public String getDescription() {
            return "folders only";
        }
    }

    /** Frame to block */
    private Frame owner = null;

    /** Selected format */
    private ExportFormat selectedFormat;

    /**
     * @param _owner
     * @param _exportFormat
     */
    public ExportDialog(Frame _owner, Vector<ExportFormat> _exportFormat){
    	owner = _owner;
    	// The accessory is built first. Its constructor also switches the chooser to directories
    	// only and removes the accept-all filter, so the folder filter set next is the only one
    	// offered.
    	setAccessory(new SelectionTable(this, _exportFormat));
    	FileFilter filter = new FolderFileFilter();
    	setFileFilter(filter);
    	setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    /**
     * Cover method to get the modal frame which handles the filechooser supply.
     */
    public int showSaveDialog() {
        // Shows the dialog modal over the stored owner frame and returns JFileChooser's
        // APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION.
        int retVal = super.showSaveDialog(owner);
        return retVal;
    }

    /**
     * Non-static inner class, so valueChanged can assign the outer dialog's selectedFormat
     * directly.
     */
    public class SelectionTable extends JComponent implements ListSelectionListener {

        /**
         * The table displaying export format list
         */
        private JTable exportFormatsTable;

        /**
         * @param chooser
         * @param exportFormats
         */
        public SelectionTable(JFileChooser chooser, Vector<ExportFormat> exportFormats) {
            JScrollPane exportscrollPane;
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAcceptAllFileFilterUsed(false);
            // Anonymous subclass with two changes. The viewport asks for the table's full
            // preferred size, so the scroll pane is sized to show every row. Cells are read-only,
            // so a click selects a row instead of starting an edit.
            exportFormatsTable = new JTable() {
				public Dimension getPreferredScrollableViewportSize() {
                    return getPreferredSize();
                }

                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
            };

            // The listener is registered before the model is set and before row 0 is selected, so
            // the selection made at the end of this constructor reaches valueChanged.
            exportFormatsTable.getSelectionModel().addListSelectionListener(this);
            exportFormatsTable.setModel(new SingleColumnTableModel<ExportFormat>(exportFormats, UMLProp
                    .getProp("export.list.selectionheader")));
            exportFormatsTable.setShowGrid(false);
            exportFormatsTable.setIntercellSpacing(new Dimension(0, 0));
            exportFormatsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            exportFormatsTable.getTableHeader().setReorderingAllowed(false);
            exportFormatsTable.getTableHeader().setResizingAllowed(false);
            // Preselects the first format, so getSelectedFormat returns it even if the user never
            // touches the table.
            exportFormatsTable.getSelectionModel().setSelectionInterval(0, 0);
            exportscrollPane = new JScrollPane(exportFormatsTable);
            exportscrollPane.getViewport().setBackground(Color.white);
            this.setLayout(new BorderLayout());
            add(exportscrollPane, BorderLayout.CENTER);
            setPreferredSize(exportscrollPane.getPreferredSize());
        }

		/* (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent event) {
            // Only events from this table's own selection model update the choice.
            if (event.getSource() == exportFormatsTable.getSelectionModel()) {
            	// get selected format
            	int selectedRow = exportFormatsTable.getSelectedRow();
            	// Column 0 of the single-column model holds the format object itself; the cast
            	// requires every listed format to extend AbstractExportFormat.
            	selectedFormat = (AbstractExportFormat)exportFormatsTable.getValueAt(selectedRow, 0);
            }
		}
    }

    /**
     * @return the selectedFormat
     */
    public ExportFormat getSelectedFormat() {
        // Holds the format of the most recently selected row; it is null only if no selection
        // event has fired.
        return selectedFormat;
    }


}
