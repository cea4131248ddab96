/*
 * Text model for note nodes; the no-argument constructor fills in the default note text from
 * UMLProp, and the others forward content, id and font settings to TextNodeModel.
 */
package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.graph.TextNodeModel;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.util.UniqueID;

import java.io.Serializable;

public class UMLAnnotationNodeModel extends TextNodeModel implements Serializable {
	public UMLAnnotationNodeModel() {
		super(UMLProp.getProp("simpleuml.note"));
	}
	
	public UMLAnnotationNodeModel(String content) {
		super(content);
	}

	public UMLAnnotationNodeModel(UniqueID id, String content) {
		super(id, content);
	}
	
	public UMLAnnotationNodeModel(UniqueID id, String content, String font, int style, int fontsize, int align) {
		super(id, content, font, style, fontsize, align);
	}
}
