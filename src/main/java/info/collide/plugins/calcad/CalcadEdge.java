/*
 * Draws a calculator edge as an operator symbol at its midpoint and lets the user flip it between
 * plain and inverse. The symbol depends on two things: whether the target OutputNode sums or
 * multiplies, and the model's inverse flag. A double click toggles the flag, recomputes the
 * target's value, repaints, notifies listeners and sends the model to the sync client if there is
 * one. A change from the sync client replaces the whole model and triggers the same recompute and
 * repaint.
 */
package info.collide.plugins.calcad;

import info.collide.graph.EdgeComponent;
import info.collide.graph.Node;
import info.collide.graph.StyledEdge;
import info.collide.mm.sync.SyncEvent;
import info.collide.util.ClassLoaderUtility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * An edge of the calculator graph, shown as an operator symbol.
 *
 */
public class CalcadEdge extends StyledEdge {
    /**
     * Loaded once when the class loads and shared by every edge view; the symbol drawn is chosen
     * from these four by paintComponent.
     */
    public final static Image PLUS, MINUS, MULT, DIV;
    static {
        // ClassLoader.getResource takes classpath names without a leading slash, which is why the
        // paths below start at the package root.
        ClassLoader cl = ClassLoaderUtility.getClassLoader();
        Toolkit tk = Toolkit.getDefaultToolkit();
        PLUS = tk.createImage(cl
            .getResource("info/collide/plugins/calcad/resources/img/plus.gif"));
        MINUS = tk.createImage(cl
            .getResource("info/collide/plugins/calcad/resources/img/minus.gif"));
        MULT = tk.createImage(cl
            .getResource("info/collide/plugins/calcad/resources/img/mult.gif"));
        DIV = tk.createImage(cl
            .getResource("info/collide/plugins/calcad/resources/img/div.gif"));
    }

    /**
     * The component that paints the symbol and takes mouse clicks; a new one is created on each
     * initView call.
     */
    View view;

    /**
     * Holds only the EdgeComponent wrapping view, as built in initView, and is returned as is by
     * getEdgeComponents.
     */
    EdgeComponent[] edgeComponents;

    public CalcadEdge() {
        // Prototype edges for the frame's rules are made through this constructor, with an empty
        // model.
        this(new CalcadEdgeModel());
    }

    /**
     * {@inheritDoc}
     */
    public CalcadEdge(final CalcadEdgeModel model) {
        super(model);
        initView();
    }

    public CalcadEdge(final Node node1, final Node node2) {
        // The model keeps only the UIDs of the two nodes, not the node objects.
        this(new CalcadEdgeModel(node1.getUID(), node2.getUID()));
    }

    /**
     * For EdgeFactories only. Creates a new model only if createModel is
     * <code>true</code>.
     */
    public CalcadEdge(final boolean createModel) {
        super(false);
        if (createModel) {
            this.model = new CalcadEdgeModel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void initView() {
        // The superclass is set up first, then the view, then the component array that refers to
        // that view.
        super.initView();
        view = new View();
        edgeComponents = new EdgeComponent[] {new EdgeComponent(view, 0.5, 0)};
    }

    /**
     * Repaints the edge and sends the changed model to the client.
     */
    private void propChanged() {
        // Local effects come first: repaint, then listeners; the model goes to the client only
        // when one is attached.
        updateUI();
        fireChangeEvent();
        if (client != null) {
            client.changeObject(myLabel, model, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void objectChanged(final SyncEvent event) {
        // The remote model replaces the local one whole. The target is recomputed because the
        // inverse flag, and with it the operation, may have changed.
        model = (CalcadEdgeModel) event.getObject();
        updateUI();
        ((OutputNode) getTo()).recomputeValue();
        fireChangeEvent();
    }

    /**
     * {@inheritDoc}
     */
    public void updateUI() {
        // Only the symbol is repainted; the edge line itself is left to the superclass.
        view.repaint();
    }

    public boolean isInverse() {
        return ((CalcadEdgeModel) model).isInverse();
    }

    /**
     * The target is recomputed before propChanged, so listeners and the client see the new result.
     */
    public void toggleInverse() {
        ((CalcadEdgeModel) model).toggleInverse();
        ((OutputNode) getTo()).recomputeValue();
        propChanged();
    }

    @Override
	public EdgeComponent[] getEdgeComponents() {
        return edgeComponents;
    }

    /**
     * One 20 by 20 size object, shared by every view.
     */
    private static final Dimension prefSize = new Dimension(20, 20);

    class View extends JComponent implements MouseListener {
        View() {
            addMouseListener(this);
        }

        @Override
		public boolean isOpaque() {
            return false;
        }

        @Override
		public void setOpaque(final boolean opaque) {
            // do nothing
        }

        @Override
		public Dimension getPreferredSize() {
            return prefSize;
        }

        @Override
		protected void paintComponent(final Graphics g) {
            Image img;
            // Paints nothing unless the target is an OutputNode, so no cast can fail here.
            Node nTo = getTo();
            if (!(nTo instanceof OutputNode)) {
                return;
            }
            // A sum target gives PLUS, or MINUS when inverse; a product target gives MULT, or DIV
            // when inverse.
            if (((OutputNode) nTo).isSum()) {
                img = isInverse() ? MINUS : PLUS;
            } else {
                img = isInverse() ? DIV : MULT;
            }
            // The component is passed as image observer, so it repaints once a lazily loaded
            // Toolkit image finishes loading.
            g.drawImage(img, 0, 0, this);
        }

        /**
         * Implements {@link MouseListener#mouseClicked(MouseEvent)}.
         *
         */
		@Override
		public void mouseClicked(final MouseEvent event) {
            // Only a click count of exactly 2 toggles the flag; single clicks and triple clicks
            // leave the edge unchanged.
            if (event.getClickCount() == 2) {
                toggleInverse();
            }
        }

        /**
         * Implements {@link MouseListener#mouseExited(MouseEvent)}.
         *
         */
		@Override
		public void mouseExited(final MouseEvent ev) {
            // Not needed in this case.
        }

        /**
         * Implements {@link MouseListener#mouseEntered(MouseEvent)}.
         *
         */
		@Override
		public void mouseEntered(final MouseEvent ev) {
            // Not needed in this case.
        }

        /**
         * Implements {@link MouseListener#mousePressed(MouseEvent)}.
         *
         */
		@Override
		public void mousePressed(final MouseEvent ev) {
            // Not needed in this case.
        }

        /**
         * Implements {@link MouseListener#mouseReleased(MouseEvent)}.
         *
         */
		@Override
		public void mouseReleased(final MouseEvent ev) {
            // Not needed in this case.
        }
    }
}
