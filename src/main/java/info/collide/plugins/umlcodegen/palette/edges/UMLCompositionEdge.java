/*
 * Draws a UML composition edge as a black-filled diamond between two node borders, with an "E"
 * button that opens UMLCompositionEdgeDialog. Only the A-side multiplicity and role are shown, so
 * initView builds two labels and getEdgeComponents returns three components. Each paint translates
 * node bounds into this component's coordinates, skips overlapping nodes, refreshes the labels
 * from the UMLCompositionEdgeModel and paints the diamond.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.draw.Diamond2D;
import info.collide.graph.EdgeComponent;
import info.collide.plugins.umlcodegen.UMLPalette;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.palette.edges.dialogs.UMLCompositionEdgeDialog;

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

public class UMLCompositionEdge extends AbstractUMLAssociationEdge {

	public UMLCompositionEdge() {
		this(new UMLCompositionEdgeModel());
	}

	public UMLCompositionEdge(UMLCompositionEdgeModel newModel) {
		super(newModel);
		initView();
	}

	/**
	 * Builds no view. With createModel true it installs a fresh UMLCompositionEdgeModel; otherwise
	 * the model stays as super(false) left it.
	 */
	public UMLCompositionEdge(boolean createModel) {
		super(false);
		if (createModel) {
			model = new UMLCompositionEdgeModel();
		}
	}

	@Override
	public void initView() {
		editButton = new JButton("E");
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new UMLCompositionEdgeDialog(JOptionPane.getFrameForComponent(UMLCompositionEdge.this),
						UMLCompositionEdge.this);
			}
		});

		editButtonComponent = new EdgeComponent(editButton, 0.5, 0);
		editButton.setVisible(UMLPalette.showEdgeButtons);

		multLabelSource = new JLabel("");
		multLabelSource.setForeground(Color.BLACK);
		// The source-end labels share position 0.2 with offsets 20 and -20; this edge has no
		// destination labels.
		multLabelSourceEC = new EdgeComponent(multLabelSource, 0.2, 20);

		roleLabelSource = new JLabel("");
		roleLabelSource.setForeground(Color.BLACK);
		roleLabelSourceEC = new EdgeComponent(roleLabelSource, 0.2, -20);
	}

	public EdgeComponent[] getEdgeComponents() {
		EdgeComponent[] tmpReturn = new EdgeComponent[3];
		tmpReturn[0] = editButtonComponent;
		tmpReturn[1] = multLabelSourceEC;
		tmpReturn[2] = roleLabelSourceEC;

		return tmpReturn;
	}

	public void paintComponent(Graphics g) {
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
		// When the rectangles overlap, the method returns first, so label text and button
		// visibility keep their last values.
		if (r1.intersects(r2))
			return;

		editButton.setVisible(UMLPalette.showEdgeButtons);

		// Info update
		UMLCompositionEdgeModel model = (UMLCompositionEdgeModel) this.model;
		multLabelSource.setText(StaticMultiplicityHelpers.getMultiplicityString(model.getASideMultiplicity()[0], model
				.getASideMultiplicity()[1]));
		if (UMLPalette.showVisibilityOnEdges) {
			roleLabelSource.setText(model.getASideVisibility().getVisibilityChar() + model.getASideRoleName());
		} else {
			roleLabelSource.setText(model.getASideRoleName());
		}

		// Drawing
		Line2D line1 = new Line2D.Double(r1.getCenterX(), r1.getCenterY(), r2.getCenterX(), r2.getCenterY());
		Point2D p1 = getLineRectIntersection(line1, r2.getBounds2D());

		Line2D line2 = new Line2D.Double(r2.getCenterX(), r2.getCenterY(), r1.getCenterX(), r1.getCenterY());
		Point2D p2 = getLineRectIntersection(line2, r1.getBounds2D());

		// Both diamond points lie on node borders, p1 on r[0]'s and p2 on r[1]'s. The last colour
		// argument is black where the aggregation edge passes white.
		Diamond2D dia = new Diamond2D(p1, p2, 1, Math.toRadians(45), 20, Color.BLACK, Color.BLACK);

		dia.paint(g2d);
	}
}
