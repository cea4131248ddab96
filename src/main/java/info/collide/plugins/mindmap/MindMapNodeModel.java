/*
 * Base text-node model whose shorter constructors fill in content, a fresh UniqueID and the shared
 * default font settings before handing everything to TextNodeModel.
 */
package info.collide.plugins.mindmap;

import info.collide.graph.TextNodeModel;
import info.collide.util.UniqueID;

import java.awt.Font;

/** A base model type to store the default fonts. */
public class MindMapNodeModel extends TextNodeModel {

	/**
	 * These defaults are public and not final, so changing one affects every model created
	 * afterwards through the shorter constructors.
	 */
	public static int DEFAULT_FONT_STYLE = Font.PLAIN;

	public static int DEFAULT_FONT_SIZE = 18;

	public static String DEFAULT_FONT_FAMILY = "SansSerif";

	public MindMapNodeModel() {
		this("");
	}

	public MindMapNodeModel(String content) {
		this(new UniqueID(), content);
	}

	public MindMapNodeModel(UniqueID ID, String content) {
		this(ID, content, DEFAULT_FONT_FAMILY, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE, DEFAULT_ALIGN);
	}

	public MindMapNodeModel(UniqueID ID, String content, String font, int style, int fontsize, int align) {
		super(ID, content, font, style, fontsize, align);
	}
}
