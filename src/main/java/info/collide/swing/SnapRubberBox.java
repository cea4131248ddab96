/*
 * A box built on RubberBox and framed with a SizingBorder. It starts at 100,100 with size 200x200,
 * shows its inner size as a tooltip, and reports a click as a SIZING_COMPLETED event to the
 * listener given to the constructor. While mode is 0, dragging moves the box by the mouse's offset
 * from the press point. Any drag that leaves it fully outside the top-level window puts it back at
 * 100,100.
 */
package info.collide.swing;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;

class SnapRubberBox extends RubberBox {

    /**
     * Used as the id of the ActionEvent sent on a click while mode is 0.
     */
    public final static int SIZING_COMPLETED = 84;
    public final static Rectangle START_RECT = new Rectangle(100,100,200,200);

    protected Point dragOffset;
    protected ActionListener listener;
    protected String actionCommand;
    protected JToolTip tip;

    public SnapRubberBox(ActionListener listener, String actionCommand) {
            super(null, new SizingBorder(), false);
            this.listener = listener;
            this.actionCommand = actionCommand;
            this.setBounds(START_RECT);
            // With the 6-pixel default insets, START_RECT gives a client rectangle at 106,106 of
            // 188x188, so the tooltip reads "188x188".
            Rectangle client = getClientRect();
            setToolTipText(client.width+"x"+client.height);
        }

        /**
         * The bounds shrunk by the border insets on each side, in the parent's coordinates.
         */
        public Rectangle getClientRect() {
            Rectangle bounds = getBounds();
            Insets ins = getBorder().getBorderInsets(this);
            return new Rectangle(
                    bounds.x + ins.left,
                    bounds.y + ins.top,
                    bounds.width - ins.left-ins.right,
                    bounds.height - ins.top-ins.bottom);
        }

        public void mousePressed(MouseEvent e) {
            super.mousePressed(e);
            // The press point in the box's own coordinates; mouseDragged measures movement from
            // it.
            dragOffset = e.getPoint();
        }

        public void mouseClicked(MouseEvent e) {
            if (mode==0) {
                listener.actionPerformed(new ActionEvent(SnapRubberBox.this, SIZING_COMPLETED, actionCommand));
            }
        }

    public JToolTip createToolTip() {
        // Keeps the created tooltip in the tip field.
        tip = super.createToolTip();
        return tip;
    }

        public void mouseDragged(MouseEvent e) {
            super.mouseDragged(e);

            Rectangle client = getClientRect();
            // The tooltip is refreshed on every drag so it shows the size left by the superclass's
            // handling.
            setToolTipText(client.width+"x"+client.height);
            if (mode==0) {
                Point location = getLocation();
                // Event coordinates are relative to the box, so moving by their change from the
                // press point keeps the grabbed spot under the cursor; pressed at (10,10) and
                // dragged to (15,12), the box moves 5 right and 2 down.
                setLocation(location.x + (e.getX() - dragOffset.x), location.y + (e.getY() - dragOffset.y));
            }
            if (!isOnScreen()) {
                this.setLocation(100,100);
            }
        }

        /**
         * The box must be inside a window, as the checks use the top-level ancestor's width and
         * height. It counts as off screen only when wholly past an edge, e.g. x + width below 0.
         */
        private boolean isOnScreen() {
            boolean onScreen = true;
            if (this.getX()+this.getWidth()<0) {
                onScreen = false;
            }
            if (this.getX()>this.getTopLevelAncestor().getWidth()) {
                onScreen = false;
            }
            if (this.getY()+this.getHeight()<0) {
                onScreen = false;
            }
            if (this.getY()>this.getTopLevelAncestor().getHeight()) {
                onScreen = false;
            }
            return onScreen;
        }
    }
