package info.collide.util.print;

import java.awt.Component;
import java.awt.Container;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * Utilties for easy printing of a Java Component.
 * @see javax.swing.JComponent
 */
public class PrintUtilities {
    
    /**
     * Sets all double buffered components to false.
     * @param c container to set isDoubleBuffered to false.
     * @return set of all previously double buffered enabled components
     * @see javax.swing.JComponent#setDoubleBuffered(boolean)
     */
    public static HashSet setDoubleBufferedRecursiveFalse(Component c) {
        return setDoubleBufferedRecursiveFalse(c, new HashSet());
    }
    
    /**
     * Sets all double buffered components to false.
     * @param c container to set isDoubleBuffered to false.
     * @param set the already stored buffered components
     * @return set of all buffered components
     * @see javax.swing.JComponent#setDoubleBuffered(boolean)
     */
    protected static HashSet setDoubleBufferedRecursiveFalse(Component c, HashSet set) {
        
        // Only Swing components carry the double buffering flag; plain AWT components are still
        // walked for their children.
        if (c instanceof JComponent) {
            JComponent component = (JComponent) c;
            
            // retrieve all components which are double buffered enabled
            if (component.isDoubleBuffered()) {
                // Only components that were buffered are recorded, so a restore turns back on
                // exactly those and leaves others as they were.
                set.add(component);
                component.setDoubleBuffered(false);
            }
        }
        
        if (c instanceof Container) {
            Container comp = (Container) c;
            
            // Recursing through the same set collects the whole tree under c in one pass.
            Component[] components = comp.getComponents();
            if (components != null) {
                for (int i = 0; i < components.length; i++) {
                    Component cspl = components[i];
                    PrintUtilities.setDoubleBufferedRecursiveFalse(cspl, set);
                }
            }
        }
        return set;
    }
    
    /**
     * Resets all double buffered component to true for a given set.
     * @param set set of JComponents to reset to double buffered
     */
    public static void resetDoubleBufferedRecursive(HashSet set) {
        // Every entry is cast to JComponent, so the set must hold only components gathered by
        // setDoubleBufferedRecursiveFalse.
        Iterator iter = set.iterator();
        while(iter.hasNext()) {
            JComponent component = (JComponent) iter.next();
            component.setDoubleBuffered(true);
        }
    }
    
    /**
     * Returns a HashSet of JComponents which have isDoubleBuffered enabled.
     * @param component the component to print or to render to a graphic file
     * @return a hash set of all JComponents which have isDoubleBuffered enabled.
     * @see javax.swing.JComponent#setDoubleBuffered(boolean)
     */
    public static HashSet prepareComponentForPrinting(Component component) {
        return PrintUtilities.setDoubleBufferedRecursiveFalse(component);
    }
    
    /**
     * Restore the double buffered mode for a set of JComponents.
     * @param set set of JComponents
     * @see javax.swing.JComponent#setDoubleBuffered(boolean)
     */
    public static void resetComponentFromPrinting(HashSet set) {
        PrintUtilities.resetDoubleBufferedRecursive(set);
    }

    /**
     * Print the given component with the given Printable instance.
     * @param toPrint the Component to print
     * @param printable the printable to use
     * @param doShowDialog show the PrintDialog
     * @throws PrinterException if something goes wrong while printing
     * @see javax.swing.JComponent
     * @see java.awt.print.PrinterJob
     */
    public static void print(Component toPrint, Printable printable, boolean doShowDialog) throws PrinterException {
        // The printable is used as is; toPrint is only used to switch buffering off and on around
        // the job.
        PrinterJob job = PrinterJob.getPrinterJob();

        job.setPrintable(printable);
        boolean doPrint = true;
        
        if (doShowDialog) {
            // A cancelled dialog returns false, and then nothing is printed and no buffering is
            // changed.
            doPrint = job.printDialog();
        }

        if (doPrint) {
            // Buffering is switched off just for the job, so components paint straight into the
            // printer graphics.
            HashSet set = setDoubleBufferedRecursiveFalse(toPrint);
            job.print();
            // Runs only after print returns normally; if print throws, the components stay
            // unbuffered.
            resetDoubleBufferedRecursive(set);
        }
    }
    
    /** 
     * Print a given Component with the given Printable instance.
     * No PrintDialog is shown. 
     * @param toPrint the Component to print
     * @param printable the printable to use
     * @throws PrinterException if something goes wrong while printing
     * @see javax.swing.JComponent
     */
    public static void print(Component toPrint, Printable printable) throws PrinterException {
        PrintUtilities.print(toPrint, printable, false);
    }
}
