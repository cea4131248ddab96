package info.collide.plugins.functions;

import info.collide.swing.PreferredSizeLayout;

import java.awt.BasicStroke;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * This is a general shape container. You can add a generic outline area and
 * several attributes. Additionally this container can hold a nested component
 * which will be automatically sized by a <code>NestedShape</code>'s JPanel.
 * <br>
 * <br>
 * To allow the nested component to scale (i.e. enlarge) dynamically by using
 * the <code>fitTo( Dimension )</code> method, a <code>PreferredSizeLayout
 * </code>
 * must be applied to the container. The <code>PreferredSizeLayout</code> lays
 * out components in the way as you would do it with a <code>null</code> layout,
 * only the components' setSize method doesn't work. I.e. the components' size
 * is improved (more likely enlarged). Since enlarged
 * components rather need to be repainted and not only redrawn after each
 * fitting it would be more performant to add <code>JComponent</code>s to the
 * content pane instead of Components.
 */
public class NestedShape extends JPanel {
	/**
	 * The area we paint inside.
	 */
	private Area outline;

	/**
	 * The unscaled outline of this shape.
	 */
	private Area original_outline;

	/**
	 * Coordinates of the content pane.
	 */
	private Rectangle clientRect;

	/**
	 * Measures and coordinates of the so-far unscaled content pane.
	 */
	private Rectangle original_clientRect;

	/**
	 * The content of this NestedShape comes here.
	 */
	private JPanel child;

	/**
	 * The un-scaled width, to scale up or down from.
	 */
	private double original_width;

	/**
	 * The un-scaled height, to scale up or down from.
	 */
	private double original_height;

	/**
	 * The stroke of the outline.
	 */
	private BasicStroke stroke;

	/**
	 * Constructor that must be called to initialize a NestedShape.
	 * 
	 * @param shape_outline
	 *            The outline of this shape.
	 * @param clientRect
	 *            The free area within the outline. The nested component will
	 *            fill this rectangle.
	 * @param stroke
	 *            The stroke we use for painting the outline.
	 */
	public NestedShape(Area shape_outline, Rectangle clientRect,
			BasicStroke stroke) {
		// A null layout is used so the child panel keeps the bounds set by hand from clientRect.
		super(null);
		this.original_outline = shape_outline;
		this.outline = shape_outline;
		this.original_clientRect = clientRect;
		this.clientRect = clientRect;
		this.stroke = stroke;
		this.original_width = clientRect.width;
		this.original_height = clientRect.height;
		// This fixed size is used only until fitTo sizes the shape from its outline.
		setSize(100, 64);

		// now add a JPanel for the nested components
		this.child = new JPanel(new PreferredSizeLayout());
		this.child.setOpaque(false);
		add(this.child);
		this.child.setBounds(clientRect);

		setOpaque(false);
	}

	/**
	 * Gets the contentPane of this NestedShape.
	 * 
	 * @return The content pane. You must add components to this result.
	 */
	public Container getContentPane() {
		return this.child;
	}

	/**
	 * Scales the nested component. See the description of this class.
	 * 
	 * @param size
	 *            The size to fit to.
	 */
	public void fitTo(Dimension size) {
		// Each side is kept at 8 or more, so a zero or tiny size cannot shrink the outline to
		// nothing.
		if (size.width < 8) {
			size = new Dimension(8, size.height);
		}
		if (size.height < 8) {
			size = new Dimension(size.width, 8);
		}
		// The scale comes from the original client rectangle, not from the outline. For example, a
		// client width of 50 fitted to 100 gives sx 2, which doubles the outline and the client
		// rectangle.
		double sx = size.width / this.original_width;
		double sy = size.height / this.original_height;
		AffineTransform t = AffineTransform.getScaleInstance(sx, sy);
		// The transform is always applied to the unscaled outline, so repeated fits do not build
		// up rounding error.
		this.outline = this.original_outline.createTransformedArea(t);
		// The outline must be replaced first, since getPreferredSize measures it.
		setSize(getPreferredSize());
		this.clientRect = new Rectangle((int) (this.original_clientRect.x * sx),
				(int) (this.original_clientRect.y * sy),
				(int) (this.original_clientRect.width * sx),
				(int) (this.original_clientRect.height * sy));
		this.child.setBounds(this.clientRect);
	}

	/**
	 * Gets the preferred size of the outline area.
	 */
	@Override
	public Dimension getPreferredSize() {
		Rectangle2D r = this.outline.getBounds2D();
		// The maximum x and y are used rather than the width and height, so any offset of the
		// outline from the origin is included. One pixel and the stroke width are added so the
		// drawn edge is not clipped.
		int width = 1 + (int) Math.ceil(r.getMaxX());
		int height = 1 + (int) Math.ceil(r.getMaxY());
		if (this.stroke != null) {
			width += this.stroke.getLineWidth();
			height += this.stroke.getLineWidth();
		}
		return new Dimension(width, height);
	}

	/**
	 * Paints the outline surrounding the nested component.
	 */
	@Override
	public void paintComponent(Graphics g) {
		Stroke prevStroke = null;
		AffineTransform prevT = null;
		super.paintComponent(g);
		Graphics2D g2d = ((Graphics2D) g);
		Area work_outline;
		if (this.stroke != null) {
			// The outline is shifted by half the stroke width, so a stroke centred on the edge
			// stays inside the size that getPreferredSize reserved.
			AffineTransform t = AffineTransform
					.getTranslateInstance(this.stroke.getLineWidth() / 2,
							this.stroke.getLineWidth() / 2);
			work_outline = this.outline.createTransformedArea(t);
		} else {
			work_outline = this.outline;
		}
		g2d.setColor(getBackground());
		g2d.fill(work_outline);
		g2d.setColor(getForeground());
		if (this.stroke != null) {
			// The previous stroke is saved and restored, so later painting with the same Graphics
			// is not affected.
			prevStroke = g2d.getStroke();
			g2d.setStroke(this.stroke);
		}
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.draw(work_outline);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		if (this.stroke != null) {
			g2d.setStroke(prevStroke);
		}
	}
}
