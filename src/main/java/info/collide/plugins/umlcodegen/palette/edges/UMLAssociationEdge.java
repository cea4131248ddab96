/*
 * Draws a plain UML association edge, first refreshing multiplicity and role labels for both ends
 * from the UMLAssociationEdgeModel. A loop is drawn as an inset rectangle. Any other edge becomes
 * one Area: the connecting line plus an arrow or cross at each end, chosen by that end's
 * navigation kind. initView creates the "E" button, which opens UMLAssociationEdgeDialog, and four
 * labels, which getEdgeComponents exposes.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.graph.EdgeComponent;
import info.collide.graph.Node;
import info.collide.plugins.umlcodegen.UMLPalette;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.palette.edges.dialogs.UMLAssociationEdgeDialog;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNodeModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class UMLAssociationEdge extends AbstractUMLAssociationEdge {

	/** Associated edge component for the destination multiplicity */
	private EdgeComponent multLabelDestEC;

	JLabel multLabelDest;

	/** Associated edge component for the destination role */
	private EdgeComponent roleLabelDestEC;

	JLabel roleLabelDest;

	/** Constructor. */
	public UMLAssociationEdge() {
		this(new UMLAssociationEdgeModel());
	}

	public UMLAssociationEdge(UMLAssociationEdgeModel model) {
		super(model);
		initView();
	}

	/**
	 * Builds the model from the two nodes' UIDs, then copies each UMLNode's named element into the
	 * association as its starting or ending element. A node that is not a UMLNode leaves that
	 * end's element unset.
	 */
	public UMLAssociationEdge(Node node1, Node node2) {
		this(new UMLAssociationEdgeModel(node1.getUID(), node2.getUID()));

		UMLAssociationEdgeModel model = (UMLAssociationEdgeModel) this.model;

		if (node1 instanceof UMLNode) {
			UMLNode n = (UMLNode) node1;
			model.setStartingElement(((UMLNodeModel)n.getModel()).getNamedElement());
		}
		if (node2 instanceof UMLNode) {
			UMLNode n = (UMLNode) node2;
			model.setEndingElement(((UMLNodeModel)n.getModel()).getNamedElement());
		}
	}

	/**
	 * Builds no view. With createModel true it installs a fresh UMLAssociationEdgeModel; otherwise
	 * the model stays as super(false) left it.
	 */
	public UMLAssociationEdge(boolean createModel) {
		super(false);
		if (createModel) {
			model = new UMLAssociationEdgeModel();
		}
	}

	@Override
	public void initView() {
		editButton = new JButton("E");
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new UMLAssociationEdgeDialog(JOptionPane.getFrameForComponent(UMLAssociationEdge.this),
						UMLAssociationEdge.this);
			}
		});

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
		tmpReturn[3] = multLabelDestEC;
		tmpReturn[4] = roleLabelDestEC;

		return tmpReturn;
	}

	protected void drawEdge(Graphics2D g2d, Rectangle[] r) {
		UMLAssociationEdgeModel model = (UMLAssociationEdgeModel) this.model;

		// Button visibility and label text are updated before any early return, so they stay
		// current even when the node rectangles overlap.
		editButton.setVisible(UMLPalette.showEdgeButtons);

		// Info update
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
		if (model.hasLoop()) {
			// A loop draws a rectangle inset 5 px inside this component and ignores node bounds;
			// for example, a 100x60 component gives a 90x50 rectangle at (5,5).
			int width = this.getWidth() - 10;
			int height = this.getHeight() - 10;
			BasicStroke stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(Color.BLACK);
			g2d.setStroke(stroke);
			g2d.drawRect(5, 5, width, height);
		} else {
			// Edge Start and End Points
			Rectangle r2 = r[0];
			Rectangle r1 = r[1];
			if (r1.intersects(r2))
				return;

			Line2D connectionLine = new Line2D.Double(r1.getCenterX(), r1.getCenterY(), r2.getCenterX(), r2
					.getCenterY());
			// Both points come from the same line, drawn from r[1]'s centre to r[0]'s: sourcePoint
			// lies on r[0]'s border and destPoint on r[1]'s.
			Point2D sourcePoint = getLineRectIntersection(connectionLine, r2);
			Point2D destPoint = getLineRectIntersection(connectionLine, r1);

			double angle = Math.toRadians(45);
			int size = 15;

			Area area = new Area();
			BasicStroke stroke = new BasicStroke(1.0f);

			// Endpoints are rounded to whole pixels, so the stroked line and the end markers use
			// the same coordinates.
			int sourcePointX = (int) Math.round(sourcePoint.getX());
			int sourcePointY = (int) Math.round(sourcePoint.getY());

			int destPointX = (int) Math.round(destPoint.getX());
			int destPointY = (int) Math.round(destPoint.getY());

			Shape lineShape = stroke.createStrokedShape(new Line2D.Double(sourcePointX, sourcePointY, destPointX,
					destPointY));
			// The line and markers go into one Area, so overlapping pieces merge and are painted
			// by a single fill and draw.
			area.add(new Area(lineShape));

			// Gives the direction from destPoint toward sourcePoint with the y axis pointing up.
			// Source (0,0) and dest (100,0) give atan2(0,-100)=π; dest (0,100) gives π/2.
			double baseAngle = Math.atan2(destPoint.getY() - sourcePoint.getY(), sourcePoint.getX() - destPoint.getX());

			// The A-side marker goes at destPoint on r[1]'s border and the B-side marker at
			// sourcePoint on r[0]'s border. A navigation kind other than allowed or forbidden adds
			// no marker.
			if (model.getASideNavigation().equals(Association.NavigationKind.allowed)) {
				area.add(createArrowArea(destPointX, destPointY, false, angle, size, baseAngle, stroke));
			} else if (model.getASideNavigation().equals(Association.NavigationKind.forbidden)) {
				area.add(createCrossArea(destPointX, destPointY, false, baseAngle, size, stroke));
			}

			if (model.getBSideNavigation().equals(Association.NavigationKind.allowed)) {
				area.add(createArrowArea(sourcePointX, sourcePointY, true, angle, size, baseAngle, stroke));
			} else if (model.getBSideNavigation().equals(Association.NavigationKind.forbidden)) {
				area.add(createCrossArea(sourcePointX, sourcePointY, true, baseAngle, size, stroke));
			}

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(Color.BLACK);
			// Filling and then drawing the same area paints the marker interiors and an outline in
			// black, using the graphics' current stroke.
			g2d.fill(area);
			g2d.draw(area);
		}
	}
}
