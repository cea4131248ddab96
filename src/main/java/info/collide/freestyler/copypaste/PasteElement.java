package info.collide.freestyler.copypaste;

import info.collide.draw.Stroke;
import info.collide.graph.Node;
import info.collide.modelling.Layer;
import info.collide.modelling.LayerElement;

/**
 * A class holding a specific element together with the Layer and the same
 * layer's stack level after a copy/cut operation.
 */
public class PasteElement {
	// the element acquired in copy/cut
	private LayerElement element;
	// the layer containing element
	private Layer layer;
	// the stack level of the given layer when this element was acquired
	private int layerIndex;
	
	/**
	 * Creates an PasteElement from a LayerElement and its associated Layer.
	 * 
	 * @param element the actual graphical element that was copied
	 * @param layer the Layer which contained the element
	 * @param	layerindex integer representation of the level of the layer
	 * 		in the layer stack
	 */
	public PasteElement(LayerElement element, Layer layer, int layerindex) {
		// layerindex is stored as given. PasteDialog groups clipboard elements by this number, so
		// elements with equal indices land in one preview group.
		this.element = element;
		this.layer = layer;
		this.layerIndex = layerindex;
	}
	
	/**
	 * Return the stored element
	 * 
	 * @return the stored <code>LayerElement</code>
	 */
	public LayerElement getElement() {
		return element;
	}
	
	/**
	 * Return the position of the layer containing the element in the layer
	 * stack
	 * 
	 * @return the layer's index in the layer stack
	 */
	public int getLayerIndex() {
		return layerIndex;
	}
	
	/**
	 * Return the layer the element was created on
	 * 
	 * @return the layer that contained the element
	 */
	public Layer getLayer() {
		return layer;
	}
	
	/**
	 * Determine if the stored element is a node
	 * 
	 * @return whether the stored <code>LayerElement</code> is a node
	 */
	public boolean isNode() {
		// Only Node counts here. An Edge gives false from both isNode and isStroke.
		return element instanceof Node;
	}
	
	/**
	 * Determine if the stored element is a stroke
	 * 
	 * @return whether the stored <code>LayerElement</code> is a stroke
	 */
	public boolean isStroke() {
		return element instanceof Stroke;
	}
}
