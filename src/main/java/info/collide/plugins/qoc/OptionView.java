/*
 * Swing panel that shows one option node: its text in a coloured text area and its score in a
 * read-only field, framed by a border titled from the resource bundle. The view keeps a reference
 * to its OptionNode and passes the text area's key typed, pressed and released events straight to
 * it, so the node handles editing. updateView works the other way and copies the node's score and
 * text back into the fields. setNormalOption and setPreferredOption swap the frame between two
 * shared border styles until updateView rebuilds it.
 */
package info.collide.plugins.qoc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class OptionView extends JPanel {

    private OptionNode on = null;

    /**
     * Read from the bundle when the instance is created, before the constructor body runs, so
     * initComponents can already title the border with it; a missing key makes construction fail
     * with MissingResourceException.
     */
    private String name = QOCProp.getProp("option.node.name");

    /**
     * Both preset borders are static, so every OptionView shares the same two instances, and their
     * titles are fixed text that does not follow the bundle.
     */
    private static final TitledBorder NORMAL_OPTION_BORDER = new TitledBorder(null, "Option", TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(255, 255, 255));

    private static final TitledBorder PREFERRED_OPTION_BORDER = new TitledBorder(null, "Preferred", TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 16), new Color(255, 255, 255));

    public OptionView(OptionNode node) {

        on = node;
        // Must come before the next line, because optionTextArea exists only once initComponents
        // has built it.
        initComponents();

        optionTextArea.setText(((OptionModel) node.getModel()).getOptionText());
    }

    public void updateView() {
        // A fresh border carrying the current name replaces whichever preset border was set, so
        // the preferred look does not survive an update.
        jPanel1.setBorder(new TitledBorder(null, name, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD,
                12), new Color(255, 255, 255)));
        // The score is turned into text by concatenating it with an empty string.
        scoreTextField.setText(on.getScore() + "");
        optionTextArea.setText(on.getOptionText());
    }

    public void setNormalOption() {
        jPanel1.setBorder(NORMAL_OPTION_BORDER);
    }

    public void setPreferredOption() {
        jPanel1.setBorder(PREFERRED_OPTION_BORDER);
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        optionTextArea = new JTextArea();
        jPanel2 = new JPanel();
        weightLabel = new JLabel();
        scoreTextField = new JTextField();

        setLayout(new BorderLayout());

        setForeground(new Color(255, 255, 255));
        jPanel1.setLayout(new BorderLayout());

        jPanel1.setBackground(new Color(51, 51, 255));
        jPanel1.setBorder(new TitledBorder(null, name, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new Font("Dialog", Font.BOLD, 12), new Color(255, 255, 255)));
        optionTextArea.setBackground(new Color(51, 153, 255));
        optionTextArea.setColumns(10);
        optionTextArea.setForeground(new Color(255, 255, 255));
        optionTextArea.setRows(1);
        optionTextArea.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                optionTextAreaKeyTyped(evt);
            }

            public void keyPressed(KeyEvent evt) {
                optionTextAreaKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                optionTextAreaKeyReleased(evt);
            }
        });

        jPanel1.add(optionTextArea, "Center");
        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel2.setBackground(new Color(51, 51, 255));
        weightLabel.setForeground(new Color(255, 255, 255));
        weightLabel.setText("Score: ");
        jPanel2.add(weightLabel);

        scoreTextField.setColumns(6);
        // Not editable: the score changes only through updateView.
        scoreTextField.setEditable(false);
        scoreTextField.setHorizontalAlignment(JTextField.RIGHT);
        // Placeholder shown until the first updateView.
        scoreTextField.setText("  0");
        jPanel2.add(scoreTextField);

        jPanel1.add(jPanel2, "South");

        add(jPanel1, "Center");
    }

    private void optionTextAreaKeyTyped(KeyEvent evt) {
        on.keyTyped(evt);
    }

    private void optionTextAreaKeyReleased(KeyEvent evt) {
        on.keyReleased(evt);
    }

    private void optionTextAreaKeyPressed(KeyEvent evt) {
        on.keyPressed(evt);
    }

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JTextArea optionTextArea;

    private JTextField scoreTextField;

    private JLabel weightLabel;

    /**
     * Overrides Component's name accessors, so the title lives in this field, and a new name shows
     * in the border only at the next updateView.
     */
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
