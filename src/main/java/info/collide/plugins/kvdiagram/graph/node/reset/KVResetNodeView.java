/*
 * Lays out a reset node as a header label on top and, on the right, a row with a prompt label, a
 * combo box offering "0" and "1", and a reset button. The button sends the action command "reset"
 * to the owning KVResetNode. The node then reads the selection through getComboBox and resets the
 * neighboring diagrams. The label and button texts stay empty until setAllLocales is called, which
 * the node does in initView and on each locale change.
 */
package info.collide.plugins.kvdiagram.graph.node.reset;

import info.collide.graph.AbstractView;
import info.collide.plugins.kvdiagram.useful.Utils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class KVResetNodeView extends AbstractView implements Serializable{

    public static final Font DEFAULT_FONT = new Font("SansSerif", Font.BOLD, 12);

    private static final long serialVersionUID = -6898926596181982931L;

    private KVResetNode node;

    private JComboBox comboBox;

    private JLabel header_label;
    private JLabel start_label;
    private JButton button_reset;
    
    public KVResetNodeView(KVResetNode node){
        super();
        this.node = node;
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);

        this.header_label = new JLabel();
        this.comboBox = new JComboBox();
        // Each entry is one character because the node keeps only the first character of the
        // selection as the reset character.
        this.comboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "0", "1" }));
        this.comboBox.setBackground(Color.WHITE);

        this.header_label.setBackground(Color.DARK_GRAY.brighter());
        this.header_label.setForeground(Color.WHITE);
        this.header_label.setHorizontalTextPosition(SwingConstants.CENTER);
        this.header_label.setHorizontalAlignment(SwingConstants.CENTER);
        add(this.header_label, BorderLayout.NORTH);

        JPanel _panel = new JPanel();
        _panel.setBackground(Color.WHITE);

        this.start_label = new JLabel();
        this.start_label.setForeground(Color.BLACK);

        this.button_reset = new JButton();
        // The node's actionPerformed matches on the command string set on the next line, so both
        // sides must keep "reset".
        this.button_reset.addActionListener(node);
        this.button_reset.setActionCommand("reset");
        this.button_reset.setBackground(Color.WHITE);

        _panel.add(this.start_label);
        _panel.add(this.comboBox);
        _panel.add(this.button_reset);

        add(_panel, BorderLayout.LINE_END);

        // Replaces the white set above: paintWithGrip fills the whole area with this color, and
        // paintWithoutGrip draws a 2-pixel border in a darker shade.
        setBackground(Color.darkGray);

    }

    @Override
    public void paintWithGrip(Graphics2D g){
        g.setColor(getBackground());
        g.fillRect(0, 0, (int) getSize().getWidth(),
                (int) getSize().getHeight());
    }

    @Override
    public void paintWithoutGrip(Graphics2D g) {
        g.setColor(getBackground().darker());
        g.setStroke(new BasicStroke(2));
        // The rectangle is inset by 1 and shrunk by 2 so that the 2-pixel stroke, centered on its
        // path, stays inside the component's bounds.
        g.drawRect(1, 1, (int) getSize().getWidth() - 2,
                (int) getSize().getHeight() - 2);
    }
    
    
    public JComboBox getComboBox(){
        return this.comboBox;
    }
    
    /**
     * Called if the locale language is changed.
     * Changes the translation with the following value.
     * @param header_label      For header_label
     * @param start_label       For start_label
     * @param button_reset      For button_reset
     */
    public void setAllLocales(String header_label,
            String start_label, String button_reset){
        this.header_label.setText("<html><span style='text-align: center;'>"
                + Utils.repeat("&nbsp;", 3) + header_label
                + Utils.repeat("&nbsp;", 3) + "</span></html>");

        // A colon is appended to the translated prompt, so a start_label of "Start" shows as
        // "Start:".
        this.start_label.setText(start_label+":");
        
        this.button_reset.setText(button_reset);
        
    }
    
}
