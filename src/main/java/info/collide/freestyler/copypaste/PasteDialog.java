package info.collide.freestyler.copypaste;

import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.modelling.Layer;
import info.collide.modelling.LayerElement;
import info.collide.util.ImageUtility;
import info.collide.util.UniqueID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The paste dialog shown for paste mode. Shows preview labels of the clipboard
 * elements, grouped by the layer they came from, and preview labels of the
 * layers of the current page. Selected element groups are assigned to a layer
 * by clicking on that layer's preview label; pressing OK pastes all assigned
 * groups into their layers.
 */
@SuppressWarnings("serial")
public class PasteDialog extends JDialog implements ActionListener, LocaleListener {
	// the size of the preview labels
	private static final Dimension previewSize = new Dimension(160, 120);
	// the standard ratio of the preview labels
	private static final double previewSizeRatio = (double) previewSize.width / previewSize.height;
	// the preview labels for the nodes from the clipboard
	private Vector<LayerElementGroupPreviewLabel> nodeEdgePreviews;
	// the preview labels for the strokes from the clipboard
	private Vector<LayerElementGroupPreviewLabel> strokePreviews;

	// the preview labels for the existing node/edge layers
	private Vector<LayerPreviewLabel> jGraphPreviews;
	// the preview labels for the existing stroke layers
	private Vector<LayerPreviewLabel> sdaPreviews;
	// contains the paste elements that are selected for copying
	private Vector<LayerElementGroupPreviewLabel> selectedLayerElementGroups;
	// contains the actual pairs of elements to paste to layers.<br> These are
	// instances of the inner class PastePair.
	private Vector<PastePair> pastePairs;
	// the page composer that is to copy in
	private PageComposer pageComposer;

	// the panel that shows the preview labels of the copy nodes
	private JPanel nodePreviewPanel;
	// the panel that shows the preview labels of the copy strokes
	private JPanel strokePreviewPanel;

	// the label with text "Nodes"
	private JLabel nodeLabel;
	// the label with text "Strokes"
	private JLabel strokeLabel;
	// the label with description instructions for the process
	private JLabel instructionLabel;

	// a label appearing above node-layers
	private JLabel nodeLayerLabel;
	// a label appearing above stroke-layers
	private JLabel strokeLayerLabel;

	// the OK button
	private JButton okButton;
	// the cancel button
	private JButton cancelButton;

	// checkbox for opting to copy edges
	private JCheckBox edgeCheckbox;

	/**
	 * Constructor
	 * 
	 * @param pageComposer
	 *            a <code>PageComposer</code> value holding elements to be
	 *            pasted
	 */
	public PasteDialog(PageComposer pageComposer) {
		this.pageComposer = pageComposer;
		pastePairs = new Vector<PasteDialog.PastePair>();
		selectedLayerElementGroups = new Vector<LayerElementGroupPreviewLabel>();

		// The snapshot size is computed once, before any label is built, so every element preview
		// and every layer preview shares the same image size and the overlays in layerClicked line
		// up.
		Dimension snapSize = calculateSnapSize();
		boolean clipboardContainsNodes = false;
		boolean clipboardContainsStrokes = false;
		// Only the presence of each type matters, so the scan stops as soon as both nodes and
		// strokes have been seen.
		for (PasteElement pe : this.pageComposer.getElementsToPaste()) {
			if (clipboardContainsNodes && clipboardContainsStrokes) {
				break;
			}
			if (pe.isNode()) {
				clipboardContainsNodes = true;
			}
			if (pe.isStroke()) {
				clipboardContainsStrokes = true;
			}
		}
		createElementPreviewLabels(snapSize);
		// Layer previews are created only for the types the clipboard holds, so a node-only
		// clipboard offers no stroke layers, and the reverse.
		createLayerPreviewLabels(snapSize, clipboardContainsNodes, clipboardContainsStrokes);
		initGUI();
	}

	/**
	 * Calculates the size of the snapshot used for one element-preview-label.
	 * It is the maximum size of of a single snapshot image for each paste
	 * element and each layer so the elements will fit into their labels.
	 * 
	 * @return a <code>Dimension</code> value denoting the maximum size of each
	 *         image that will be shown
	 * @see #previewSizeRatio
	 */
	private Dimension calculateSnapSize() {
		List<PasteElement> pasteElements = pageComposer.getElementsToPaste();
		Dimension maxBounds = new Dimension(0, 0);

		// first, determine the bounds of each clipboard element
		for (PasteElement pe : pasteElements) {
			// The size is measured from the origin rather than from the element's own corner,
			// because previews are drawn at 0,0 in page coordinates. For example, x=40 and
			// width=100 give a width of 140.
			Rectangle bounds = pe.getElement().getBounds();
			Dimension boundSize = new Dimension(bounds.x + bounds.width, bounds.y + bounds.height);

			if (boundSize.width > maxBounds.width) {
				maxBounds.width = boundSize.width;
			}
			if (boundSize.height > maxBounds.height) {
				maxBounds.height = boundSize.height;
			}
		}
		for (Layer l : pageComposer.getCurrentPage().getLayer()) {
			// Empty layers are skipped so they do not affect the maximum size.
			if (l.isEmpty()) {
				continue;
			}
			Dimension bounds = l.getBoundSize();

			if (bounds.width > maxBounds.width) {
				maxBounds.width = bounds.width;
			}
			if (bounds.height > maxBounds.height) {
				maxBounds.height = bounds.height;
			}
		}
		// now, maxBounds is the device's absolute height/width maximum. Now the
		// value has to be _changed_ (not scaled) to comply with the
		// previewSizeRatio.

		double ratio = (double) maxBounds.width / maxBounds.height;
		// The size is grown, never shrunk, to match the preview ratio 160/120 ≈ 1.333. For
		// example, 400x100 has a ratio of 4, so the height becomes round(400/1.333) = 300. A size
		// of 300x400 has a ratio of 0.75, so the width becomes round(400*1.333) = 533.
		if (ratio > previewSizeRatio) {
			// the image's aspect ratio is wider than the standard aspect ratio,
			// so the image's device-height has to be increased for the
			// standard width to fit the image
			maxBounds.height = (int) Math.round(maxBounds.width / previewSizeRatio);
		} else if (ratio < previewSizeRatio) {
			// the image's aspect ratio is lower than the standard aspect ratio,
			// so the image's device-width has to be increased for the
			// standard height to fit the image
			maxBounds.width = (int) Math.round(maxBounds.height * previewSizeRatio);
		}

		return maxBounds;
	}

	/**
	 * Create all preview labels needed for the layers, which are the node/edge
	 * layers of the current page except the background layer and the stroke
	 * layers of the current page
	 * 
	 * @param snapSize
	 *            the size of the snapshot images for the preview labels
	 * @param containsNodes
	 *            whether the paste elements contain nodes
	 * @param containsStrokes
	 *            whether the paste elements contain strokes
	 * @see #calculateSnapSize()
	 */
	private void createLayerPreviewLabels(Dimension snapSize, boolean containsNodes, boolean containsStrokes) {
		NLayerComposer currentPage = pageComposer.getCurrentPage();
		jGraphPreviews = new Vector<LayerPreviewLabel>();
		sdaPreviews = new Vector<LayerPreviewLabel>();

		// add all node/edge layers
		if (containsNodes) {
			for (JGraph jg : currentPage.getAllJGraphs()) {
				// The background layer is never offered as a paste target.
				if (jg != currentPage.getBackgroundLayer()) {
					jGraphPreviews.add(new LayerPreviewLabel(this, PasteDialog.previewSize, snapSize, jg));
				}
			}
		}
		// add all stroke layers
		if (containsStrokes) {
			for (StrokeDrawingArea sda : currentPage.getAllStrokeDrawingAreas()) {
				sdaPreviews.add(new LayerPreviewLabel(this, PasteDialog.previewSize, snapSize, sda));
			}
		}
	}

	/**
	 * Create labels for the preview of nodes/edges and strokes from the
	 * clipboard content
	 * 
	 * @param snapSize
	 *            the size of the snapshot images for the preview labels
	 * @see #calculateSnapSize()
	 */
	private void createElementPreviewLabels(Dimension snapSize) {
		nodeEdgePreviews = new Vector<LayerElementGroupPreviewLabel>();
		strokePreviews = new Vector<LayerElementGroupPreviewLabel>();

		// group the clipboard elements by type and by the layer they came from
		Vector<Vector<LayerElement>> nodeEdgeGroups = new Vector<Vector<LayerElement>>();
		Vector<Vector<LayerElement>> strokeGroups = new Vector<Vector<LayerElement>>();
		// The number vectors run parallel to the group vectors. The index of a layer number in its
		// list is the index of its group, and groups keep the order in which each layer was first
		// seen in the clipboard.
		Vector<Integer> strokeLayerNumbers = new Vector<Integer>();
		Vector<Integer> nodeEdgeLayerNumbers = new Vector<Integer>();
		List<PasteElement> pasteElements = pageComposer.getElementsToPaste();
		for (PasteElement pe : pasteElements) {
			LayerElement le = pe.getElement();
			// Nodes and edges from the same source layer share one group, so each group holds a
			// single type. layerClicked relies on this when it checks only the first element.
			if ((le instanceof Node) || (le instanceof Edge)) {
				int layerIndex = pe.getLayerIndex();
				if (!nodeEdgeLayerNumbers.contains(layerIndex)) {
					nodeEdgeGroups.add(new Vector<LayerElement>());
					nodeEdgeGroups.lastElement().add(le);
					nodeEdgeLayerNumbers.add(Integer.valueOf(layerIndex));
				} else {
					nodeEdgeGroups.get(nodeEdgeLayerNumbers.indexOf(Integer.valueOf(layerIndex))).add(le);
				}
			} else if (le instanceof Stroke) {
				int layerIndex = pe.getLayerIndex();
				if (!strokeLayerNumbers.contains(layerIndex)) {
					strokeGroups.add(new Vector<LayerElement>());
					strokeGroups.lastElement().add(le);
					strokeLayerNumbers.add(Integer.valueOf(layerIndex));
				} else {
					strokeGroups.get(strokeLayerNumbers.indexOf(Integer.valueOf(layerIndex))).add(le);
				}
			} else {
				// Any other element type gets no preview, so it is never pasted.
				Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
						"A PasteElement containing something other than Node or Stroke occured, leaving unhandled.");
			}
		}
		// create the label groups representing nodes/edges in one layer and
		// strokes in one layer (hence, iterate over all vectors of vectors)
		if (!nodeEdgeGroups.isEmpty()) {
			for (Vector<LayerElement> nodes : nodeEdgeGroups) {
				nodeEdgePreviews
						.add(new LayerElementGroupPreviewLabel(this, PasteDialog.previewSize, snapSize, nodes));
			}
		}
		if (!strokeGroups.isEmpty()) {
			for (Vector<LayerElement> strokes : strokeGroups) {
				strokePreviews.add(new LayerElementGroupPreviewLabel(this, PasteDialog.previewSize, snapSize,
						strokes));
			}
		}
	}

	/**
	 * Initialize the GUI after creating the preview labels
	 */
	private void initGUI() {
		JPanel pasteElementPanel = new JPanel();
		JPanel nodePanel = new JPanel();
		JPanel strokePanel = new JPanel();

		nodePanel.setLayout(new BorderLayout());
		strokePanel.setLayout(new BorderLayout());

		// the panels that will contain the preview labels for one line
		nodePreviewPanel = new JPanel();
		strokePreviewPanel = new JPanel();

		// create the main panel which contains elements and layers
		// count how many lines of preview labels should be shown: there is a
		// line with nodes, strokes, both, or none (e.g. empty clipboard)
		int numberOfLines = 0;
		if (!nodeEdgePreviews.isEmpty()) {
			++numberOfLines;
		}
		if (!strokePreviews.isEmpty()) {
			++numberOfLines;
		}
		pasteElementPanel.setLayout(new GridLayout(numberOfLines, 1));

		if (!nodeEdgePreviews.isEmpty()) {
			nodeLabel = new JLabel();
			nodeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			nodePanel.add(nodeLabel, BorderLayout.NORTH);
			nodePanel.add(nodePreviewPanel, BorderLayout.CENTER);
			pasteElementPanel.add(nodePanel);
		}
		if (!strokePreviews.isEmpty()) {
			strokeLabel = new JLabel();
			strokeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			strokePanel.add(strokeLabel, BorderLayout.NORTH);
			strokePanel.add(strokePreviewPanel, BorderLayout.CENTER);
			pasteElementPanel.add(strokePanel);
		}

		// add all labels to the panels
		for (Iterator<LayerElementGroupPreviewLabel> iterator = nodeEdgePreviews.iterator(); iterator.hasNext();) {
			JLabel label = iterator.next();
			nodePreviewPanel.add(label);
		}
		for (Iterator<LayerElementGroupPreviewLabel> iterator = strokePreviews.iterator(); iterator.hasNext();) {
			JLabel label = iterator.next();
			strokePreviewPanel.add(label);
		}

		// now build the panel containing the copy layers
		// top level panel
		JPanel layerPreviewPanel = new JPanel();
		// two panels to align label above and preview labels below
		JPanel jGraphPanel = new JPanel();
		JPanel sdaPanel = new JPanel();

		jGraphPanel.setLayout(new BorderLayout());
		sdaPanel.setLayout(new BorderLayout());

		// panels that will hold one row of preview labels each
		JPanel jGraphPreviewPanel = new JPanel();
		JPanel sdaPreviewPanel = new JPanel();

		jGraphPreviewPanel.setLayout(new FlowLayout());
		sdaPreviewPanel.setLayout(new FlowLayout());

		layerPreviewPanel.setLayout(new GridLayout(numberOfLines, 1));

		if (!nodeEdgePreviews.isEmpty()) {
			nodeLayerLabel = new JLabel();
			nodeLayerLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jGraphPanel.add(nodeLayerLabel, BorderLayout.NORTH);
			jGraphPanel.add(jGraphPreviewPanel, BorderLayout.CENTER);
			layerPreviewPanel.add(jGraphPanel);
		}
		if (!strokePreviews.isEmpty()) {
			strokeLayerLabel = new JLabel();
			strokeLayerLabel.setHorizontalAlignment(SwingConstants.CENTER);
			sdaPanel.add(strokeLayerLabel, BorderLayout.NORTH);
			sdaPanel.add(sdaPreviewPanel, BorderLayout.CENTER);
			layerPreviewPanel.add(sdaPanel);
		}

		// add all labels to the panels
		for (Iterator<LayerPreviewLabel> iterator = jGraphPreviews.iterator(); iterator.hasNext();) {
			JLabel label = iterator.next();
			jGraphPreviewPanel.add(label);
		}
		for (Iterator<LayerPreviewLabel> iterator = sdaPreviews.iterator(); iterator.hasNext();) {
			JLabel label = iterator.next();
			sdaPreviewPanel.add(label);
		}

		// now set up the apply/cancel buttons
		JPanel buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		edgeCheckbox = new JCheckBox();
		// The edge option is shown only when the clipboard holds nodes. It starts selected, so
		// edges are pasted by default.
		edgeCheckbox.setVisible(pageComposer.pasteElementsContainNodes());
		edgeCheckbox.setSelected(true);
		buttonPanel.add(edgeCheckbox);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		edgeCheckbox.addActionListener(this);

		// put the instruction label above the buttonPanel
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		instructionLabel = new JLabel();
		southPanel.add(instructionLabel, BorderLayout.CENTER);
		southPanel.add(buttonPanel, BorderLayout.SOUTH);

		// set all language-dependent strings to be shown
		localeChanged(null);

		// now assemble all the panels together
		BorderLayout layout = new BorderLayout();
		layout.setVgap(50);
		setLayout(layout);
		add(pasteElementPanel, BorderLayout.NORTH);
		add(layerPreviewPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		pack();
		// Modality is set after pack and before the dialog is shown, so whoever shows the dialog
		// waits until OK or Cancel disposes it.
		setModal(true);
		// center the dialog above its parent frame
		setLocationRelativeTo(getParent());
	}

	/**
	 * If a LayerElementGroupPreviewLabel was clicked, this method adds it to
	 * the group of selected clipboard elements. The state becomes relevant after
	 * clicking on a layer in which the elements shall be pasted.
	 * 
	 * @param selected
	 *            the new selection state of pasteElementPreviewLabel
	 * @param pasteElementPreviewLabel
	 *            a <code>LayerElementGroupPreviewLabel</code> value to be
	 *            checked
	 * @see #layerClicked(LayerPreviewLabel)
	 */
	public void changePasteElementSelection(boolean selected, LayerElementGroupPreviewLabel pasteElementPreviewLabel) {
		// The selection never holds a group twice, and deselecting an unselected group does
		// nothing.
		if (selected) {
			if (!selectedLayerElementGroups.contains(pasteElementPreviewLabel)) {
				selectedLayerElementGroups.add(pasteElementPreviewLabel);
			}
		} else {
			if (selectedLayerElementGroups.contains(pasteElementPreviewLabel)) {
				selectedLayerElementGroups.remove(pasteElementPreviewLabel);
			}
		}
	}

	/**
	 * Called when a layer preview label was clicked. Looks up the currently
	 * selected <code>LayerElementGroupPreviewLabel</code>s fitting the type of
	 * this <code>LayerPreviewLabel</code>'s layer and adds them to the list of
	 * paste operations.<br>
	 * <br>
	 * The images of the added groups are painted into the layer's preview
	 * image to denote they will be pasted; for a cut-paste operation the groups
	 * are also removed from the element previews. Finally, reset the selection.
	 * 
	 * @param layerPreviewLabel
	 *            <code>LayerPreviewLabel</code> to apply the selected
	 *            LayerElementGroupPreviewLabels to
	 */
	public void layerClicked(LayerPreviewLabel layerPreviewLabel) {
		boolean elementsCut = pageComposer.getElementsCut();
		boolean change = false;
		BufferedImage image = null;
		Layer layer = layerPreviewLabel.getLayer();

		// graphics of this layer's preview image, used to overpaint it
		Graphics2D g2d = layerPreviewLabel.getImage().createGraphics();

		// check whether this is a stroke layer, so only selected LEGPLs of the
		// same type are taken into account
		LinkedList<LayerElementGroupPreviewLabel> selectionToDelete = new LinkedList<LayerElementGroupPreviewLabel>();
		// Only groups matching the layer's type are assigned. Selected groups of the other type
		// stay selected for a later click.
		if (layer instanceof StrokeDrawingArea) {
			for (LayerElementGroupPreviewLabel e : selectedLayerElementGroups) {

				// The first element decides the type of the whole group. This holds because groups
				// are built per type, and a group always has at least one element.
				if (e.getLayerElements().firstElement() instanceof Stroke) {

					PastePair pastePair = new PastePair(layerPreviewLabel, e);
					// The check uses PastePair.equals, which compares both labels by reference.
					// Clicking the same layer again adds nothing, while the same group can still
					// be assigned to several different layers.
					if (!pastePairs.contains(pastePair)) {
						pastePairs.add(pastePair);
						change = true;
						if (elementsCut) {
							// On cut, the group is removed from its row so it cannot be assigned
							// to another layer as well.
							strokePreviewPanel.remove(e);
						}
						selectionToDelete.add(e);

						image = e.getImage();
						// The group image is drawn over the layer preview at 0,0. This only lines
						// up because both images share the snapshot size.
						g2d.drawImage(image, 0, 0, null);
					}
				}
			}
		} else if (layer instanceof JGraph) {
			for (LayerElementGroupPreviewLabel e : selectedLayerElementGroups) {
				LayerElement le = e.getLayerElements().firstElement();
				if (!(le instanceof Stroke)) {
					PastePair pastePair = new PastePair(layerPreviewLabel, e);
					if (!pastePairs.contains(pastePair)) {
						pastePairs.add(new PastePair(layerPreviewLabel, e));
						change = true;
						if (elementsCut) {
							// cut elements are removed from the element previews
							nodePreviewPanel.remove(e);
						}
						selectionToDelete.add(e);

						image = e.getImage();

						// overpaint the layer image with the group image so the
						// user can see what will be pasted
						g2d.drawImage(image, 0, 0, null);
					}
				}
			}
		} else {
			Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
					"A Layer being something other than JGraph or StrokeDrawingArea occured, leaving unhandled.");
		}

		// Only groups that were actually assigned are deselected. The deselection is collected
		// first so the selection vector is not changed while it is being iterated.
		if (change) {
			for (LayerElementGroupPreviewLabel e : selectionToDelete) {
				e.setSelected(false);
			}
		}
		repaint();
	}

	/**
	 * Perform the actual paste/cut-paste operation after the OK button was
	 * pressed
	 * 
	 * @param ae
	 *            the fired <code>ActionEvent</code>
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		Set<Layer> changedLayers = new HashSet<Layer>();

		if (source == okButton) {
			// retrieve the preview labels of the selected elements and paste
			// them
			UniqueID groupID = new UniqueID();
			// pastePairs: what to paste in which layer
			for (PastePair pastePair : pastePairs) {
				Layer layer = pastePair.getLayerPreviewLabel().getLayer();
				changedLayers.add(layer);
				Vector<LayerElement> layerElements = pastePair.getLayerElementGroupPreviewLabel().getLayerElements();
				// two loops: first everything but edges, then edges, so the
				// nodes an edge connects already exist in the layer.
				for (LayerElement layerElement : layerElements) {
					if (!(layerElement instanceof Edge)) {
						try {
							// Failures while pasting non-edge elements are ignored without
							// logging.
							PasteMode.pasteElement(pageComposer, layerElement, layer, true, groupID);
						} catch (EdgeNotAllowedException e) {
						}
					}
				}
				// Edges go in only after all other elements of the group, and only when the edge
				// option is selected.
				if (edgeCheckbox.isSelected()) {
					for (LayerElement layerElement : layerElements) {
						if (layerElement instanceof Edge) {
							try {
								PasteMode.pasteElement(pageComposer, layerElement, layer, true, groupID);
							} catch (EdgeNotAllowedException e) {
								Logger.getLogger("info.collide.freestyler").log(Level.SEVERE,
										"An error occured during pasting an edge", e);
							}
						}
					}
				}
				// The id changes are cleared once per pair, after its edges, so edges are pasted
				// while the id changes from their own group's elements are still recorded.
				PasteMode.clearIdChanges();
			}

			// notify all changed layers of this paste operation
			for (Layer l : changedLayers) {
				l.afterPaste();
			}

			dispose();
		} else if (ae.getSource() == cancelButton) {
			dispose();
		} else if (ae.getSource() == edgeCheckbox) {
			final boolean showEdges = edgeCheckbox.isSelected();
			for (LayerElementGroupPreviewLabel l : nodeEdgePreviews) {
				l.setShowEdges(showEdges);
			}
			// The wait runs on a separate thread so the event thread stays free while the previews
			// are rebuilt.
			new Thread() {
				public void run() {
					// wait until all preview images have been recreated
					while (CreatePreviewImageThread.getThreadCounter() > 0) {
					}

					// Layer previews are redrawn only after the element previews have been
					// recreated with or without edges.
					updateLayerPreviews();
				}
			}.start();
		}
	}

	/**
	 * Overpaint all layers preview labels with the current selected set of
	 * {@link #pastePairs} to inform the user about the elements that will be
	 * pasted.
	 * 
	 * @see #layerClicked(LayerPreviewLabel)
	 * @see PasteDialog.PastePair
	 */
	private void updateLayerPreviews() {
		// Only node layers are redrawn, since the edge option affects node groups only.
		for (LayerPreviewLabel l : jGraphPreviews) {
			// recreate current layer image
			BufferedImage newImage = ImageUtility.createIdenticalImage(l.getImage());
			// The layer image is reset to its original preview before the overlays are drawn
			// again. This way, overlays drawn with the old edge setting do not remain.
			ImageUtility.copyImageContent(l.getOriginalPreviewImage(), newImage, false);
			l.setImage(newImage);
			for (PastePair pastePair : pastePairs) {
				// Only groups assigned to this layer are drawn onto it.
				if (pastePair.getLayerPreviewLabel() != l) {
					continue;
				}
				Graphics2D g2d = l.getImage().createGraphics();
				g2d.drawImage(pastePair.getLayerElementGroupPreviewLabel().getImage(), 0, 0, null);
				g2d.dispose();
			}
		}
	}
	
	/**
	 * Syncs up the dialog's texts with current values found in
	 * FreeStylerProperties.langBundle().
	 * 
	 * @param event
	 *            a <code>LocaleEvent</code> value
	 */
	public void localeChanged(LocaleEvent event) {
		if (nodeLabel != null) {
			nodeLabel.setText(FreeStylerProperties.langBundle().getString("copypaste.nodes"));
		}
		if (strokeLabel != null) {
			strokeLabel.setText(FreeStylerProperties.langBundle().getString("copypaste.strokes"));
		}
		if (nodeLayerLabel != null) {
			nodeLayerLabel.setText(FreeStylerProperties.langBundle().getString("copypaste.nodelayer"));
		}
		if (strokeLayerLabel != null) {
			strokeLayerLabel.setText(FreeStylerProperties.langBundle().getString("copypaste.strokelayer"));
		}
		okButton.setText(FreeStylerProperties.langBundle().getString("generic.ok"));
		cancelButton.setText(FreeStylerProperties.langBundle().getString("generic.cancel"));
		edgeCheckbox.setText(FreeStylerProperties.langBundle().getString("copypaste.copyedges"));
		instructionLabel.setText(FreeStylerProperties.langBundle().getString("copypaste.instructions"));
		setTitle(FreeStylerProperties.langBundle().getString("copypaste.title"));
	}

	/**
	 * A pair of a group of paste elements and the layer they are to be pasted
	 * in.
	 */
	private class PastePair {
		/*
		 * The layer where the paste elements shall be pasted in. Is retrieved on
		 * demand from its preview label.
		 */
		private LayerPreviewLabel layerPreviewLabel;
		private LayerElementGroupPreviewLabel layerElementGroupPreviewLabel;

		public boolean equals(Object o) {
			// A pair equals another pair only when both hold the identical layer label and the
			// identical group label.
			if ((o != this) && (o instanceof PastePair)) {
				PastePair pastePair = (PastePair) o;
				if ((pastePair.getLayerElementGroupPreviewLabel() == layerElementGroupPreviewLabel)
						&& (pastePair.getLayerPreviewLabel() == layerPreviewLabel)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Constructor, accepts a pair of LayerPreviewLabel and elements to
		 * apply the latter onto the first one.
		 * 
		 * @param layerPreviewLabel
		 *            the LayerPreviewLabel denoting where to paste
		 * @param layerElementGroupPreviewLabel
		 *            all elements grouped together in one LEGPLs
		 */
		public PastePair(LayerPreviewLabel layerPreviewLabel, LayerElementGroupPreviewLabel layerElementGroupPreviewLabel) {
			this.layerPreviewLabel = layerPreviewLabel;
			this.layerElementGroupPreviewLabel = layerElementGroupPreviewLabel;
		}

		/**
		 * Returns the preview label of the layer to paste in
		 * 
		 * @return the associated <code>LayerPreviewLabel</code>
		 */
		public LayerPreviewLabel getLayerPreviewLabel() {
			return layerPreviewLabel;
		}

		/**
		 * Returns the group of elements to apply onto the associated layer
		 * 
		 * @return the associated <code>LayerElementGroupPreviewLabel</code>
		 */
		public LayerElementGroupPreviewLabel getLayerElementGroupPreviewLabel() {
			return layerElementGroupPreviewLabel;
		}
	}
}
