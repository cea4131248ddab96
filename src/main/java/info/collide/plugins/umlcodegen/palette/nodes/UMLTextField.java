package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.UMLProp;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * This class reads the font information from the config file.
 */
@SuppressWarnings("serial")
public class UMLTextField extends JLabel {

    /**
     * The default constructor setting all the values.
     */
    public UMLTextField() {
        // Font name and size come from configuration, and a missing or non-numeric size makes
        // parseInt throw while the label is being built.
        setFont(new Font(UMLProp.getProp("node.font.name"), 0, Integer.parseInt(UMLProp.getProp("node.font.size"))));
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
    }

    /**
     * A constructor that sets the given text String to display. Other than
     * that, this method does the same as the default constructor.
     * 
     * @param s
     *            the text to display
     */
    public UMLTextField(String s) {
        // The default constructor runs first, so the configured font and colours are set before
        // the text.
        this();
        setText(s);
    }
}
