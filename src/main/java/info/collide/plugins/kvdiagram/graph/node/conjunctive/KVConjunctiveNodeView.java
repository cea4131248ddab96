/*
 * Draws a node as a dark-gray panel with a centred header label on top and a formula label below,
 * both rendered as HTML. Each paint rereads the formula from the attached model and passes it to
 * setFormattedText, which wraps it about every hundred characters and only replaces the label text
 * when the result differs.
 */
package info.collide.plugins.kvdiagram.graph.node.conjunctive;

import info.collide.graph.AbstractView;
import info.collide.plugins.kvdiagram.useful.Utils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class KVConjunctiveNodeView extends AbstractView implements Serializable {

    public static final Font DEFAULT_FONT = new Font("Arial", Font.BOLD, 10);
    private static final long serialVersionUID = 177799543768139682L;

    private JLabel headLabel;
    private JLabel formulaLabel;

    private KVConjunctiveNodeModel model;

    /**
     * Constructor of KVConjunctiveNodeView.
     */
    public KVConjunctiveNodeView() {
        setLayout(new BorderLayout());
        setFont(DEFAULT_FONT);
        setBackground(Color.WHITE);

        headLabel = new JLabel();
        headLabel.setBackground(Color.DARK_GRAY.brighter());
        headLabel.setForeground(Color.WHITE);
        headLabel.setHorizontalTextPosition(JLabel.CENTER);
        headLabel.setHorizontalAlignment(JLabel.CENTER);

        add(headLabel, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setBackground(Color.WHITE);

        formulaLabel = new JLabel();
        formulaLabel.setFont(DEFAULT_FONT);
        formulaLabel.setForeground(Color.BLACK);

        Border st = BorderFactory.createEmptyBorder(0, 8, 0, 8);
        formulaLabel.setBorder(BorderFactory.createCompoundBorder(null, st));
        // Shows a sample formula until paint supplies the model's formula.
        setFormattedText("(A \u02c5 B\u0304) \u02c4 (A \u02c5 B\u0304)");
        centerPanel.add(formulaLabel, BorderLayout.PAGE_END);

        add(centerPanel);

        /* Root - Panel */
        setBackground(Color.darkGray);
        validate();
    }

    /**
     * Fills the whole component with the current background, which the constructor leaves dark
     * gray.
     */
    public void paintWithGrip(Graphics2D g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, (int) getSize().getWidth(), (int) getSize().getHeight());
    }

    /**
     * The 2-pixel stroke is centred on the outline, so the rectangle is inset by one pixel on each
     * side to keep the border within the component's bounds.
     */
    public void paintWithoutGrip(Graphics2D g) {
        g.setColor(getBackground().darker());
        g.setStroke(new BasicStroke(2f));
        g.drawRect(1, 1, (int) getSize().getWidth() - 2, (int) getSize().getHeight() - 2);
    }

    /**
     * Sets the formula text and inserts line breaks at
     * every 100th character, delayed while the next character
     * is an overbar or a closing bracket.
     * 
     * @param text The text to display
     */
    public void setFormattedText(String text) {
        // A null text leaves the label showing its previous formula.
        if (text == null) return;
        StringBuilder str = new StringBuilder();
        // The HTML wrapper lets the JLabel honour the inserted <br> breaks; without it they would
        // show as literal text.
        str.append("<html><br>").append("<span style='text-align:center;'>");
        boolean split = false;
        for (int i = 0; i < text.length(); i++) {
            str.append(text.charAt(i));
            
            // For example, with a ')' at index 101, the check at i = 100 sets split, and the <br>
            // goes after index 101, once the next character is neither an overbar nor ')'. This
            // keeps an overbar on the same line as its letter.
            if (split || (i > 0 && i % 100 == 0)) {
                // Look ahead
                if (i + 1 < text.length() && (text.charAt(i + 1) == "\u0304".charAt(0) || text.charAt(i + 1) == ')')) {
                    split = true;
                } else {
                    str.append("<br>");
                    split = false;
                }
            }
        }
        // The extra trailing breaks add blank space below the formula inside the node.
        str.append("</span>").append("<br><br></html>");
        // paint() sets the text on every paint: only a changed text is set and repainted.
        if (str.toString().equals(this.formulaLabel.getText())) return;
        this.formulaLabel.setText(str.toString());
        repaint();
    }

    public void setLanguageHeaderLabel(String str) {
        // Three non-breaking spaces on each side pad the header, since HTML collapses ordinary
        // spaces.
        headLabel.setText("<html><span style='text-align: center;'>" + Utils.repeat("&nbsp;", 3) + str + Utils.repeat("&nbsp;", 3) + "</span></html>");
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // setModel must have been called before the first paint, as getModel() is dereferenced
        // here.
        setFormattedText(getModel().getFormula());
    }

    public KVConjunctiveNodeModel getModel() {
        return this.model;
    }

    /**
     * Sets a {@link KVConjunctiveNodeModel}.
     * 
     * @param model KVConjunctiveModel
     */
    public void setModel(KVConjunctiveNodeModel model) {
        // The node passes its own model here, so setFormula on the node is seen by the next paint.
        this.model = model;
    }
}
