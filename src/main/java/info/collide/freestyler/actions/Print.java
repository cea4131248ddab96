/*
 * Prints every page of the page composer through a Java PrinterJob after the user confirms the
 * print dialog. Double buffering is switched off recursively on all pages before printing. The
 * saved states are restored afterwards, and also when the dialog is cancelled. The work runs while
 * holding the page composer's lock, and printer errors are only logged.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.util.print.PrintUtilities;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.HashSet;
import java.util.logging.Logger;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.AbstractButton;

/**
 * Action adapter for the print command.
 */
public class Print extends FSAction {
    
	/**
	 * Generated serial version id
	 */
	private static final long serialVersionUID = -6264697596110854892L;

    /**
     * @param fs
     */
    public Print(FreeStyler fs) {
        super(fs, "actions.print");
        this.setIcon("info/collide/freestyler/interfaces/standard/icons/print.gif");
        this.setKey('P');
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            PageComposer pagecomposer = freeStyler.getPageComposer();
            // Collects the components whose double buffering was switched off, so
            // resetDoubleBufferedRecursive can restore exactly those.
            HashSet set = new HashSet();
            HashPrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
            PrinterJob job = PrinterJob.getPrinterJob();
            // Other threads that synchronize on the composer wait until counting, the dialog and
            // printing are done.
            synchronized (pagecomposer) {
                /* save and set doubleBuffering states */
                for (int i = 0; i < pagecomposer.getNumberOfPages(); i++)
                    set.addAll(PrintUtilities.setDoubleBufferedRecursiveFalse(pagecomposer.getPage(i)));
                // The composer itself serves as the Pageable, so the job asks it for page count
                // and page formats.
                job.setPageable(pagecomposer);
                // printDialog returns false on cancel; buffering is restored before returning.
                if (!job.printDialog(printAttributes)) {
                    PrintUtilities.resetDoubleBufferedRecursive(set);
                    return;
                }
                job.print(printAttributes);
                /* reset doubleBuffering states */
                PrintUtilities.resetDoubleBufferedRecursive(set);
            }
        } catch (PrinterException e1) {
        	// Only PrinterException is caught, and it goes to the log at info level.
        	Logger.getLogger("info.collide.freestyler").info(e1.fillInStackTrace().toString());
        }
    }
    
    public void update(AbstractButton b){
        this.setEnabled(FreeStylerProperties.isFilePrint());
    }
}
