package info.collide.util.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JLayeredPane;

/**
 * A Printable object that fits the print size of a Component to the 
 * imagable size of a PageFormat object. Thus, the entire image is 
 * printed on a single page, scaled uniformly (keeping its aspect ratio)
 * so that it fits the imageable area.
 */
public class FitToPagePrintable implements Printable {
    
    /**
     * The component to print.
     */
    protected Component component;

    /**
     * Create a new printable instance for this component.
     * @param component the component to print
     */
    public FitToPagePrintable(Component component) {
        super();
        this.component = component;
    }

    /**
     * Prints the page at the specified index into the specified {@link Graphics} context in the specified format. 
     * A PrinterJob calls the Printable interface to request that a page be rendered into the context specified by graphics. 
     * The format of the page to be drawn is specified by pageFormat. 
     * The zero based index of the requested page is specified by pageIndex. 
     * If the requested page does not exist then this method returns NO_SUCH_PAGE; otherwise PAGE_EXISTS is returned. 
     * The Graphics class or subclass implements the PrinterGraphics interface to provide additional information. 
     * If the Printable object aborts the print job then it throws a PrinterException.
     * @param graphics the context into which the page is drawn.
     * @param pageFormat the size and orientation of the page being drawn. 
     * @param pageIndex the zero based index of the page to be drawn.
     * @throws PrinterException thrown when the print job is terminated.
     * @return PAGE_EXISTS if the page is rendered successfully or NO_SUCH_PAGE if page with index pageIndex does not exist
     * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        
        // The whole component is scaled onto one page, so every index past the first is reported
        // as missing; returning PAGE_EXISTS here would make the job print endless copies.
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        
        // Moves the origin to the printable corner of the paper so drawing at 0,0 lands inside the
        // margins.
        graphics.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());

        int wPage = (int) pageFormat.getImageableWidth();
        int hPage = (int) pageFormat.getImageableHeight();

        int w = component.getWidth();
        int h = component.getHeight();

        // a component without width or height cannot be scaled, so there is nothing to print
        if (w == 0 || h == 0) {
            return Printable.NO_SUCH_PAGE;
        }

        // Scale needed per axis, e.g. a 600 wide page and a 1200 wide component give 0.5.
        double fx = wPage / (double) w;
        double fy = hPage / (double) h;

        // Taking the smaller factor keeps the aspect ratio and fits both axes; with 0.5 across and
        // 0.8 down, 0.5 is used for both.
        fx = Math.min(fx, fy);

        ((Graphics2D) graphics).scale(fx, fx);
        
        // A layered pane painted without a clip gets none to work from here, so the clip is set to
        // the component's own unscaled bounds.
        if (component instanceof JLayeredPane && graphics.getClipBounds() == null) {
            graphics.setClip(0, 0, w, h);
        }
        // Painting happens after translate and scale, so the component draws in its own
        // coordinates.
        component.paint(graphics);
        
        // remove the old graphics data...
        System.gc();
        
        // Also reached for index 0 only, since later indices return earlier.
        return Printable.PAGE_EXISTS;
    }

}
