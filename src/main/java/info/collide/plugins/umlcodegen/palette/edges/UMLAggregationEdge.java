/*
 * Draws a UML aggregation edge between two node rectangles, with a diamond and with multiplicity
 * and role labels at both ends. An "E" button opens UMLAssociationEdgeDialog. initView builds the
 * button and four labels as EdgeComponents, and getEdgeComponents hands them out. Each paint reads
 * label text from the UMLAggregationEdgeModel and button visibility from UMLPalette's static
 * flags, so changes to those flags show on the next repaint.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.draw.Diamond2D;
import info.collide.graph.EdgeComponent;
import info.collide.plugins.umlcodegen.UMLPalette;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.palette.edges.dialogs.UMLAssociationEdgeDialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class UMLAggregationEdge extends AbstractUMLAssociationEdge {

	/** Associated edge component for the destination multiplicity */
	private EdgeComponent multLabelDestEC;

	JLabel multLabelDest;

	/** Associated edge component for the destination role */
	private EdgeComponent roleLabelDestEC;

	JLabel roleLabelDest;

	public UMLAggregationEdge() {
		this(new UMLAggregationEdgeModel());
	}

	public UMLAggregationEdge(UMLAggregationEdgeModel newModel) {
		super(newModel);
		initView();
	}

	/**
	 * Builds no view, because this constructor skips initView, so the button and labels stay unset
	 * until initView runs. With createModel false, the model is left as super(false) set it.
	 */
	public UMLAggregationEdge(boolean createModel) {
		super(false);
		if (createModel) {
			model = new UMLAggregationEdgeModel();
		}
	}

	@Override
	public void initView() {
		editButton = new JButton("E");
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new UMLAssociationEdgeDialog(JOptionPane.getFrameForComponent(UMLAggregationEdge.this),
						UMLAggregationEdge.this);
			}
		});

		// The button gets position 0.5 and offset 0, midway between the 0.2 used for source-end
		// labels and the 0.8 used for destination-end labels. Multiplicity labels use offset 20
		// and role labels use -20, so each pair shares a position but differs in offset sign.
		editButtonComponent = new EdgeComponent(editButton, 0.5, 0);
		editButton.setVisible(UMLPalette.showEdgeButtons);

		multLabelSource = new JLabel("");
		multLabelSource.setForeground(Color.BLACK);
		multLabelSourceEC = new EdgeComponent(multLabelSource, 0.2, 20);

		roleLabelSource = new JLabel("");
		roleLabelSource.setForeground(Color.BLACK);
		roleLabelSourceEC = new EdgeComponent(roleLabelSource, 0.2, -20);

		multLabelDest = new JLabel("");
		multLabelDest.setForeground(Color.BLACK);
		multLabelDestEC = new EdgeComponent(multLabelDest, 0.8, 20);

		roleLabelDest = new JLabel("");
		roleLabelDest.setForeground(Color.BLACK);
		roleLabelDestEC = new EdgeComponent(roleLabelDest, 0.8, -20);
	}

	public EdgeComponent[] getEdgeComponents() {
		EdgeComponent[] tmpReturn = new EdgeComponent[5];
		tmpReturn[0] = editButtonComponent;
		tmpReturn[1] = multLabelSourceEC;
		tmpReturn[2] = roleLabelSourceEC;
		tmpReturn[3] = roleLabelDestEC;
		tmpReturn[4] = multLabelDestEC;

		return tmpReturn;
	}

	public void paintComponent(Graphics g) {
		// Node bounds arrive in the container's coordinates, and subtracting this edge's location
		// makes them relative to this component. For example, a node at (300,200) with the edge at
		// (250,150) lands at (50,50).
		Rectangle[] r = edgeContainer.getBoundsForNodes(model.getNodes());
		Point p = getLocation();
		r[0].translate(-p.x, -p.y);
		r[1].translate(-p.x, -p.y);
		drawEdge((Graphics2D) g, r);
	}

	protected void drawEdge(Graphics2D g2d, Rectangle[] r) {
		// Edge Start and End Points
		Rectangle r2 = r[0];
		Rectangle r1 = r[1];
		// When the node rectangles overlap, the method returns before anything else, so label text
		// and button visibility keep their previous values.
		if (r1.intersects(r2))
			return;

		editButton.setVisible(UMLPalette.showEdgeButtons);

		// Info update
		UMLAggregationEdgeModel model = (UMLAggregationEdgeModel) this.model;
		multLabelSource.setText(StaticMultiplicityHelpers.getMultiplicityString(model.getASideMultiplicity()[0], model
				.getASideMultiplicity()[1]));
		if (UMLPalette.showVisibilityOnEdges) {
			roleLabelSource.setText(model.getASideVisibility().getVisibilityChar() + model.getASideRoleName());
		} else {
			roleLabelSource.setText(model.getASideRoleName());
		}

		multLabelDest.setText(StaticMultiplicityHelpers.getMultiplicityString(model.getBSideMultiplicity()[0], model
				.getBSideMultiplicity()[1]));
		if (UMLPalette.showVisibilityOnEdges) {
			roleLabelDest.setText(model.getBSideVisibility().getVisibilityChar() + model.getBSideRoleName());
		} else {
			roleLabelDest.setText(model.getBSideRoleName());
		}

		// Drawing
		Line2D line1 = new Line2D.Double(r1.getCenterX(), r1.getCenterY(), r2.getCenterX(), r2.getCenterY());
		Point2D p1 = getLineRectIntersection(line1, r2.getBounds2D());

		Line2D line2 = new Line2D.Double(r2.getCenterX(), r2.getCenterY(), r1.getCenterX(), r1.getCenterY());
		Point2D p2 = getLineRectIntersection(line2, r1.getBounds2D());

		// The last colour argument is white here, the only difference from the composition edge's
		// Diamond2D call, which passes black.
		Diamond2D dia = new Diamond2D(p1, p2, 1, Math.toRadians(45), 20, Color.BLACK, Color.WHITE);

		dia.paint(g2d);
	}
}
