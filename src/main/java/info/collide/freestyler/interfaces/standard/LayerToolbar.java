package info.collide.freestyler.interfaces.standard;

import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.swing.AbstractToolBar;
import info.collide.freestyler.swing.Layer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.JGraph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * Shows all present layers and allows changes here.
 */
public class LayerToolbar extends AbstractToolBar implements ActionListener {
	private static final long serialVersionUID = 6475643147228064026L;

	private static final Logger log = Logger.getLogger("info.collide.freestyler");

	private JPanel layerPanel;

	/** A vector of LayerButtons */
	private Vector<LayerButtons> buttons;

	/**
	 * Builds the toolbar.
	 * 
	 * @param freeStyler the freestyler instance to which this toolbar belongs to
	 */
	public LayerToolbar(FreeStyler freeStyler) {
		super(freeStyler);
		setOrientation(JToolBar.HORIZONTAL);
		setName("LayerToolBar");
		setRollover(true);
		this.setAlignmentX(JToolBar.LEFT_ALIGNMENT);
		this.setAlignmentY(JToolBar.CENTER_ALIGNMENT);
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		buildGui();
		setVisible(true);
	}

	/**
	 * Builds and adds the graphical user interface for this toolbar.
	 */
	private void buildGui() {

		Class<?> clazz = this.getClass();

		JPanel layerreset = new JPanel();
		layerreset.setAlignmentX(JToolBar.LEFT_ALIGNMENT);
		layerreset.setLayout(new GridLayout(1, 1));
		JButton reset = new JButton(new ImageIcon(clazz.getResource("icons/reset.gif")));
		reset.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.layer.reset"));
		reset.setActionCommand("reset");
		reset.addActionListener(this);
		layerreset.add(reset);
		layerreset.setMinimumSize(new Dimension(30, 30));
		layerreset.setPreferredSize(new Dimension(30, 30));
		layerreset.setMaximumSize(new Dimension(30, 30));
		this.add(layerreset);

		// allow to add graphs (nodes+edges)
		JPanel graphActions = new JPanel();
		graphActions.setAlignmentX(JToolBar.LEFT_ALIGNMENT);
		graphActions.setOpaque(false);
		graphActions.add(new JLabel(new ImageIcon(clazz.getResource("icons/graph.gif"))));
		JButton bAdd = new JButton("+");
		bAdd.addActionListener(this);
		bAdd.setMargin(new Insets(0, 0, 0, 0));
		bAdd.setPreferredSize(new Dimension(24, 24));
		bAdd.setActionCommand("addGraph");
		bAdd.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.layer.add.graph"));
		graphActions.add(bAdd);
		JButton bRemove = new JButton("-");
		bRemove.addActionListener(this);
		bRemove.setActionCommand("removeGraph");
		bRemove.setMargin(new Insets(0, 0, 0, 0));
		bRemove.setPreferredSize(new Dimension(24, 24));
		bRemove.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.layer.remove.graph"));
		graphActions.add(bRemove);
		// fix size of panel
		graphActions.setMinimumSize(new Dimension(80, 34));
		graphActions.setMaximumSize(new Dimension(80, 34));
		// add graphActions to toolbar
		this.add(graphActions);

		// allow to add freehand drawing layers
		JPanel strokeareaActions = new JPanel();
		strokeareaActions.setAlignmentX(JToolBar.LEFT_ALIGNMENT);
		strokeareaActions.setOpaque(false);
		strokeareaActions.add(new JLabel(new ImageIcon(clazz.getResource("icons/pinsel.gif"))));
		JButton bAddStrokearea = new JButton("+");
		bAddStrokearea.addActionListener(this);
		bAddStrokearea.setMargin(new Insets(0, 0, 0, 0));
		bAddStrokearea.setPreferredSize(new Dimension(24, 24));
		bAddStrokearea.setActionCommand("addStrokearea");
		bAddStrokearea.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.layer.add.strokearea"));
		strokeareaActions.add(bAddStrokearea);
		JButton bRemoveStrokearea = new JButton("-");
		bRemoveStrokearea.addActionListener(this);
		bRemoveStrokearea.setActionCommand("removeStrokearea");
		bRemoveStrokearea.setMargin(new Insets(0, 0, 0, 0));
		bRemoveStrokearea.setPreferredSize(new Dimension(24, 24));
		bRemoveStrokearea.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.layer.remove.strokearea"));
		strokeareaActions.add(bRemoveStrokearea);
		// fix size of panel
		strokeareaActions.setMinimumSize(new Dimension(80, 34));
		strokeareaActions.setMaximumSize(new Dimension(80, 34));
		// add strokeareaActions to toolbar
		this.add(strokeareaActions);

		// add every layer as a button to change the rank of it
		// set current layer as selected
		layerPanel = new JPanel();
		layerPanel.setOpaque(false);
		layerPanel.setAlignmentX(JToolBar.LEFT_ALIGNMENT);
		layerPanel.setLayout(new GridLayout(1, 0));
		updateLayerControl();
		this.add(layerPanel);
	}

	/**
	 * Updates and rebuilds the layer-buttons.
	 */
	private void updateLayerControl() {
		// Hidden while the buttons are rebuilt, so the panel is never shown half-filled; shown
		// again at the end.
		layerPanel.setVisible(false);
		layerPanel.removeAll();

		// The returned order drives the button order; each button is inserted at index 0 below, so
		// the panel shows the layers reversed.
		Vector<JComponent> layers = freeStyler.getCurrentPage().getCurrentLayerStructure();

		ButtonGroup buttonGroup = new ButtonGroup();

		// Only null on the first call from buildGui; later calls reuse the buttons of layers that
		// still exist.
		if (buttons == null)
			buttons = new Vector<LayerButtons>();

		Vector<LayerButtons> newButtons = new Vector<LayerButtons>();
		Class<?> clazz = this.getClass();

		for (int j = 0; j < layers.size(); j++) {
			Component layer = layers.elementAt(j);

			boolean found = false;
			// Reusing an existing LayerButtons keeps its ToFrontButton registered on the layer and
			// only refreshes the hide checkbox from the layer's current visibility.
			for (int i = 0; i < buttons.size() && !found; i++) {
				LayerButtons b = buttons.elementAt(i);
				if (layer.equals(b.getLayer())) {
					found = true;
					b.getHideButton().setSelected(layer.isVisible());
					// Inserting at 0 reverses the order: with layers A, B, C the panel shows C, B,
					// A.
					newButtons.add(0, b);
				}
			}

			if (!found) {
				URL layerIcon = null;

				// A layer that is neither a StrokeDrawingArea nor a JGraph gets a null URL, which
				// LayerButtons turns into an empty icon.
				if (layer instanceof StrokeDrawingArea)
					layerIcon = clazz.getResource("icons/pinsel.gif");
				else if (layer instanceof JGraph) {
					if (freeStyler.getCurrentPage().isBackgroundLayer(layer))
						layerIcon = clazz.getResource("icons/icon_backimage.gif");
					else
						layerIcon = clazz.getResource("icons/graph.gif");
				}

				LayerButtons newButton = new LayerButtons(layerIcon, layer);
				newButtons.add(0, newButton);
			}
		}

		// Buttons whose layer is no longer on the page are gathered here; they are dropped simply
		// by replacing buttons with newButtons.
		Vector<LayerButtons> rem = new Vector<LayerButtons>();
		for (int i = 0; i < buttons.size(); i++) {
			LayerButtons b = buttons.elementAt(i);

			if (!layers.contains(b.getLayer()))
				rem.add(b);
		}

		// From here on only buttons for layers present in this rebuild are kept.
		buttons = newButtons;

		for (int i = 0; i < buttons.size(); i++) {
			LayerButtons b = buttons.elementAt(i);

			AbstractButton frontbutton = b.getFrontButton();
			AbstractButton hidebutton = b.getHideButton();

			layerPanel.add(buildLayerButton(frontbutton, hidebutton));

			// A fresh ButtonGroup on every rebuild makes the front buttons mutually exclusive, so
			// only one layer shows as active.
			buttonGroup.add(b.getFrontButton());

			// ensure that the background layer stays in the background
			freeStyler.getPageComposer().getCurrentPage().backgroundLayerToBackground();
		}

		// Runs after all front buttons are in the group, so selecting one deselects the others.
		selectHighestLayer();

		// Width grows by 30 pixels per layer, for example 4 layers give 120 x 45.
		layerPanel.setMaximumSize(new Dimension(layers.size() * 30, 45));
		layerPanel.setVisible(true);
	}

	/**
	 * Marks the button belonging to the highest layer as selected.
	 */
	private void selectHighestLayer() {
		NLayerComposer page = freeStyler.getPageComposer().getCurrentPage();

		// Only the first button whose layer is among the components of the highest layer gets
		// selected; if none matches, nothing is selected.
		int highest = page.highestLayer();

		Component[] comps = page.getComponentsInLayer(highest);

		for (int i = 0; i < buttons.size(); i++) {
			LayerButtons b = buttons.elementAt(i);

			Component layer = b.getLayer();
			for (int j = 0; j < comps.length; j++) {
				if (layer.equals(comps[j])) {
					b.getFrontButton().setSelected(true);
					return;
				}
			}
		}
	}

	/**
	 * Class to keep the two buttons of a layer, the front- and the hide-button. Also keeps a reference to the layer
	 * itself.
	 */
	private class LayerButtons {
		private AbstractButton frontButton;

		private AbstractButton hideButton;

		private Component layer;

		/**
		 * Builds a LayerButton with the given icon for the button and the layer for which to handle the buttons.
		 * 
		 * @param image location of the icon, may be null
		 * @param layer the layer handled by these buttons
		 */
		public LayerButtons(URL image, Component layer) {
			// A null URL would make the ImageIcon constructor fail, so an empty icon is used
			// instead.
			ImageIcon layerIcon = null;
			if (image == null) {
				layerIcon = new ImageIcon();
			} else
				layerIcon = new ImageIcon(image);
			this.layer = layer;

			frontButton = new ToFrontButton(layerIcon, layer);
			hideButton = new HideButton(layer);
		}

		/**
		 * Gets the button, which handles the bringing of the layer to the front.
		 * 
		 * @return button for moving the layer to the front
		 */
		public AbstractButton getFrontButton() {
			return frontButton;
		}

		/**
		 * Gets the button which controls the visibility of the layer.
		 * 
		 * @return hide button
		 */
		public AbstractButton getHideButton() {
			return hideButton;
		}

		/**
		 * Gets the layer to which this button belongs.
		 * 
		 * @return the layer to which this button belongs
		 */
		public Component getLayer() {
			return layer;
		}

		/**
		 * Button which controls the bring the corresponding layer to the front.
		 */
		private class ToFrontButton extends JToggleButton implements ActionListener, DragGestureListener {
			private static final long serialVersionUID = 8602927377331551967L;

			private Component layer;

			/**
			 * Builds up the button.
			 * 
			 * @param icon Icon of this button
			 * @param layer Reference to the JComponent, this button is assigned to
			 */
			public ToFrontButton(ImageIcon icon, Component layer) {
				super(icon);
				this.layer = layer;

				// Registers this button with the layer; a non-Layer component is only logged and
				// still gets a working button.
				try {
					((Layer) layer).setLayerButton(this);
				} catch (ClassCastException cce) {
					log
							.severe("Tried to add a LayerButton to an Object, which is not a Layer: "
									+ layer.getClass().toString());
				}

				this.addActionListener(this);
				this.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.layer.aktive"));

				// The background layer is neither a drag source nor a drop target, so it cannot be
				// reordered by dragging.
				if (layer != freeStyler.getCurrentPage().getBackgroundLayer()) {
					// make Button drag and droppable
					new DropTarget(this, DnDConstants.ACTION_MOVE, new MyDropTargetListener(layer), true, null);
					DragSource ds = new DragSource();
					ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
				}

			}

			/**
			 * Is called when the button is pressed. Ensures that the corresponding layer is moved to the very front.
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				NLayerComposer currentpage = freeStyler.getPageComposer().getCurrentPage();
				// Bringing a regular layer to the front is followed by pushing the background
				// layer back to the bottom.
				currentpage.toFront(layer);

				if (!currentpage.isBackgroundLayer(layer)) {
					currentpage.backgroundLayerToBackground();
				}
			}

			/**
			 * (non-Javadoc)
			 * 
			 * @see java.awt.Component#getPreferredSize()
			 */
			public Dimension getPreferredSize() {
				return new Dimension(20, 20);
			}

			public Dimension getMaximumSize() {
				return new Dimension(20, 20);
			}

			public Dimension getMinimumSize() {
				return new Dimension(20, 20);
			}

			public void dragGestureRecognized(DragGestureEvent event) {
				// The drag carries the layer's position as it was when the drag began, not the
				// layer itself.
				int layerIndex = freeStyler.getCurrentPage().getCurrentLayerPosition(layer);
				event.startDrag(DragSource.DefaultMoveDrop, new TransferableLayerIndex(Integer.valueOf(layerIndex)));
			}

			/**
			 * Drop target listener for the drag and drop process.
			 */
			class MyDropTargetListener extends DropTargetAdapter {
				private Component layer;

				public MyDropTargetListener(Component layer) {
					this.layer = layer;
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.awt.dnd.DropTargetAdapter#drop(java.awt.dnd.DropTargetDropEvent)
				 */
				public void drop(DropTargetDropEvent event) {
					try
					{
						Transferable tr = event.getTransferable();

						// Only drops carrying a TransferableLayerIndex are handled; any other drop
						// is rejected.
						if (event.isDataFlavorSupported(TransferableLayerIndex.myFlavor))
						{
							// The index from the drag start is used as it is, so it stays valid
							// only while the layer order is unchanged during the drag.
							int sourceIndex = (Integer) tr.getTransferData(TransferableLayerIndex.myFlavor);
							int targetIndex = freeStyler.getCurrentPage().getCurrentLayerPosition(layer);

							// Dropping a button on itself (same index) is rejected instead of
							// moving the layer.
							if (sourceIndex != targetIndex)
							{
								event.acceptDrop(DnDConstants.ACTION_MOVE);

								log.finest("Drop on LayerButton. Need to reorder layers => sourceIndex: " + sourceIndex
										+ " targetIndex: " + targetIndex);

								freeStyler.getCurrentPage().moveLayer(sourceIndex, targetIndex);

								event.dropComplete(true);
								return;
							}
						}

						event.rejectDrop();

					} catch (Exception e) {
						// Any failure while reading the data or moving the layer ends in a
						// rejected drop.
						e.printStackTrace();
						event.rejectDrop();
					}
				}
			}
		}

		/**
		 * CheckBox which controls the visibility of the corresponding layer. Changing the visibility of a layer also
		 * updates the layers available to the freehand selection control.
		 */
		private class HideButton extends JCheckBox implements ActionListener {
			private static final long serialVersionUID = 3868848494854748294L;

			private Component layer;

			/**
			 * Builds up this button.
			 * 
			 * @param layer JComponent to which this JCheckBox belongs to
			 */
			public HideButton(Component layer) {

				this.setSelected(layer.isVisible());
				this.layer = layer;
				this.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.layer.viewable"));
				this.addActionListener(this);
			}

			/**
			 * Toggles the visibility of the corresponding layer.
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				// Toggles from the layer's actual visibility rather than the checkbox state, so
				// the two can only drift apart until the next rebuild.
				layer.setVisible(!layer.isVisible());
				// The freehand selection is handed only the visible graphs and stroke areas, so
				// hidden layers cannot be selected.
				FreehandSelectionControl.getInstance(freeStyler.getPageComposer()).setLayers(
						freeStyler.getPageComposer().getCurrentPage().getVisibleGraphs(),
						freeStyler.getPageComposer().getCurrentPage().getVisibleMoveStrokeDrawingAreas());

			}

			public Dimension getPreferredSize() {
				return new Dimension(20, 20);
			}

			public Dimension getMaximumSize() {
				return new Dimension(20, 20);
			}

			public Dimension getMinimumSize() {
				return new Dimension(20, 20);
			}
		}
	}

	/**
	 * Builds a Panel, where togglebutton and hidebutton for the corresponding layer are present.
	 * 
	 * @param toFrontButton ToggleButton, which ensures that the corresponding layer is set to the very front
	 * @param hideButton Button which ensures that the corresponding layer can be hidden
	 * @return JPanel where the two buttons are present
	 */
	private JPanel buildLayerButton(AbstractButton toFrontButton, AbstractButton hideButton) {
		JPanel comp = new JPanel();
		comp.setOpaque(false);
		comp.setAlignmentX(JToolBar.LEFT_ALIGNMENT);
		BoxLayout layout = new BoxLayout(comp, BoxLayout.Y_AXIS);
		comp.setLayout(layout);
		JPanel frontButtonPanel = new JPanel();
		frontButtonPanel.setOpaque(false);
		frontButtonPanel.setLayout(new GridLayout(1, 1));
		frontButtonPanel.setMinimumSize(new Dimension(24, 24));
		frontButtonPanel.setPreferredSize(new Dimension(24, 24));
		frontButtonPanel.setMaximumSize(new Dimension(24, 24));
		frontButtonPanel.add(toFrontButton);
		hideButton.setAlignmentX(JToolBar.CENTER_ALIGNMENT);
		comp.add(frontButtonPanel);
		comp.add(hideButton);
		comp.setBorder(new javax.swing.border.EmptyBorder(2, 2, 0, 2));
		return comp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see info.collide.freestyler.swing.AbstractToolBar#update()
	 */
	public void update() {
		updateLayerControl();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Reset also rebuilds the buttons right away; the other commands leave that to whatever
		// calls update().
		if (e.getActionCommand().equals("reset")) {
			freeStyler.getCurrentPage().resetLayerObjects();
			freeStyler.getCurrentPage().resetColors();
			updateLayerControl();
		} else if (e.getActionCommand().equals("addGraph")) {
			// Edge modes are ended before every add or remove so that no edge operation stays open
			// on a layer that changes.
			freeStyler.getPageComposer().leaveAllEdgeModes();
			freeStyler.pagecomposer.getCurrentPage().addGraph();
		} else if (e.getActionCommand().equals("removeGraph")) {
			freeStyler.getPageComposer().leaveAllEdgeModes();
			int n = JOptionPane.showConfirmDialog(freeStyler.getPageComposer().getPagePane(),
					FreeStylerProperties.langBundle().getString("dialog.remove.graph"),
					FreeStylerProperties.langBundle().getString("dialog.remove.graph.title"),
					JOptionPane.YES_NO_OPTION);
			// 0 is JOptionPane.YES_OPTION; pressing No or closing the dialog leaves the graph in
			// place.
			if (n == 0)
				freeStyler.pagecomposer.getCurrentPage().removeGraph();
		} else if (e.getActionCommand().equals("addStrokearea")) {
			freeStyler.getPageComposer().leaveAllEdgeModes();
			freeStyler.pagecomposer.getCurrentPage().addStrokeDrawingArea();
		} else if (e.getActionCommand().equals("removeStrokearea")) {
			freeStyler.getPageComposer().leaveAllEdgeModes();
			int n = JOptionPane.showConfirmDialog(freeStyler.getPageComposer().getPagePane(),
					FreeStylerProperties.langBundle().getString("dialog.remove.drawlayer"),
					FreeStylerProperties.langBundle().getString("dialog.remove.drawlayer.title"),
					JOptionPane.YES_NO_OPTION);
			// 0 is JOptionPane.YES_OPTION; any other answer keeps the drawing layer.
			if (n == 0)
				freeStyler.pagecomposer.getCurrentPage().removeStrokeDrawingArea();
		}
	}

	/**
	 * Has an empty body, so calling it has no effect on the toolbar.
	 */
	public void setLayerIcon(int originalLayer, int currentPosition, boolean visible) {
	}

}
