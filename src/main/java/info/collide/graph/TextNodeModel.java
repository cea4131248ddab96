/*
 * Stores a text node's text together with its font family, style, size and paragraph alignment.
 * Any value not given to a constructor comes from the DEFAULT_* fields. Every constructor chains
 * to the six-argument one, creating a fresh UniqueID when none is passed. clone copies all five
 * values under a new ID, and the XML methods save and restore them as attributes.
 */
package info.collide.graph;

import info.collide.util.UniqueID;

import java.awt.Font;
import java.io.Serializable;

import javax.swing.text.StyleConstants;

import org.w3c.dom.Element;

/**
 * Model of a {@link TextNode}: the text and its font family, style, size and
 * paragraph alignment (a StyleConstants.ALIGN_* value).
 */
public class TextNodeModel extends AbstractModel implements Serializable, Cloneable {

    /**
     * These defaults are static but not final, so changing them affects only models constructed
     * afterwards.
     */
    public static String DEFAULT_FONT = "SansSerif";

    public static int DEFAULT_STYLE = Font.PLAIN;

    public static int DEFAULT_FONTSIZE = 12;

    public static int DEFAULT_ALIGN = StyleConstants.ALIGN_CENTER;

    protected String content;
    protected String font;
    protected int style;
    protected int fontsize;
    protected int align;

    /**
     * Starts with empty text rather than null.
     */
    public TextNodeModel() {
        this("");
    }

    public TextNodeModel(String content) {
        this(new UniqueID(), content);
    }

    public TextNodeModel(UniqueID id, String content) {
        this(id, content, DEFAULT_FONT, DEFAULT_STYLE, DEFAULT_FONTSIZE, DEFAULT_ALIGN);
    }

    public TextNodeModel(UniqueID id, String content, String font, int style, int fontsize, int align) {
        super(id);
        this.content = content;
        this.font = font;
        this.style = style;
        this.fontsize = fontsize;
        this.align = align;
    }

    public String getText() {
        return content;
    }

    public void setText(String text) {
        this.content = text;
    }

    /** the font family */
    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getFontStyle() {
        return style;
    }

    public void setFontStyle(int style) {
        this.style = style;
    }

    public int getFontSize() {
        return fontsize;
    }

    public void setFontSize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * A copy with a new ID.
     */
    public Object clone() {
        // The fresh ID makes the copy a separate model rather than another view of the same one.
        return new TextNodeModel(new UniqueID(), content, font, style, fontsize, align);
    }

    public void configureByXML(Element element) {
        super.configureByXML(element);
        // Text is read unconditionally: an absent attribute yields an empty string, so the text
        // becomes "" and never null.
        content = element.getAttribute("text");
        // Without a font attribute the current family, normally DEFAULT_FONT, is kept.
        if (element.hasAttribute("font")) {
            font = element.getAttribute("font");
        }
        // Parsed in order; if fontsize is missing, style is already updated while fontsize and
        // align keep their old values.
        try {
            style = Integer.parseInt(element.getAttribute("style"));
            fontsize = Integer.parseInt(element.getAttribute("fontsize"));
            align = Integer.parseInt(element.getAttribute("align"));
        } catch (NumberFormatException e) {
            // attributes missing: keep the defaults
        }
    }

    public void writeXMLAttributes(Element element) {
        super.writeXMLAttributes(element);
        // Null text is written as "", matching what configureByXML produces for a missing
        // attribute.
        element.setAttribute("text", content == null ? "" : content);
        element.setAttribute("font", font);
        element.setAttribute("style", Integer.toString(style));
        element.setAttribute("fontsize", Integer.toString(fontsize));
        element.setAttribute("align", Integer.toString(align));
    }
}
