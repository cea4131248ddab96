/*
 * Provides the Swing view of an InputNode: a name field stacked above a value field. An edit is
 * committed on Enter or when a field loses focus, so the same edit may be committed twice. A name
 * equal to the localized default is stored as null, and updateView shows null as that default, so
 * the two directions match. A value is parsed with the default-locale NumberFormat and passed to
 * the node's setValue. Text that cannot be parsed is replaced by the current value.
 * setInputEnabled makes only the value field read-only; the owning node uses it for blocking
 * edges.
 */
package info.collide.plugins.calcad;

import info.collide.graph.AbstractView;

import java.awt.BasicStroke;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JTextField;

/**
 * View for the input node.
 *
 */
public class CalcadView extends AbstractView implements FocusListener, ActionListener {
    /**
     * Field for the input name.
     */
    private JTextField textField;

    /**
     * Field for the input value.
     *
     */
    private JTextField valueField;

    /**
     * Used to read the localized default name, both for display and for comparison.
     */
    private CalcadProp prop;

    /**
     * The node this view shows and sends edits to.
     */
    private InputNode node;

    public CalcadView(final InputNode node) {
        super();
        this.prop = new CalcadProp();
        this.node = node;
        setInsets(8, 8, 8, 8);
        setFont(CalcadPalette.DEFAULT_FONT);

        // build UI
        this.textField = new JTextField();
        preventListeningAt(this.textField);

        // The name field has no border and uses the node's green, so it blends into the panel; the
        // value field keeps the default look.
        this.textField.setBackground(InputNode.DEFAULT_BG);
        this.textField.setBorder(null);
        this.textField.addFocusListener(this);
        this.textField.addActionListener(this);

        this.valueField = new JTextField();
        preventListeningAt(this.valueField);
        this.valueField.addFocusListener(this);
        this.valueField.addActionListener(this);

        // BoxLayout along the Y axis places the name above the value.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(this.textField);
        add(this.valueField);
        setBackground(InputNode.DEFAULT_BG);
    }

    /**
     * Only the value field is affected; the name stays editable.
     */
    public void setInputEnabled(final boolean enabled) {
        this.valueField.setEditable(enabled);
    }

    public void updateView() {
        String hdln = this.node.getHeadline();
        // A null headline is shown as the localized default name, which textChanged turns back
        // into null.
        if (hdln == null) {
            this.textField.setText(this.prop.getProp("input.defaultname"));
        } else {
            this.textField.setText(hdln);
        }
        // Shows the value through the shared three-decimal format, so 2 appears as "2.000".
        this.valueField.setText(CalcadPalette.format.format(this.node.getDoubleValue()
            .doubleValue()));
        // Revalidating the parent lets it lay out again after the text width changes.
        Container parent = getParent();
        if (parent != null) {
            parent.validate();
        }
    }

    /**
     * @see info.collide.graph.AbstractView#paintWithGrip(java.awt.Graphics2D)
     */
    public void paintWithGrip(final Graphics2D g) {
        g.setColor(getBackground());
        // Fills the whole component with the background colour.
        g.fillRect(0, 0, (int) this.getSize().getWidth(), (int) this.getSize().getHeight());
    }

    /**
     * @see info.collide.graph.AbstractView#paintWithoutGrip(java.awt.Graphics2D)
     */
    public void paintWithoutGrip(final Graphics2D g) {
        g.setColor(getBackground().darker());
        g.setStroke(new BasicStroke(2));
        // Draws a 2-pixel frame in a darker shade of the background, inset by one pixel so the
        // stroke is not clipped at the edges.
        g.drawRect(1, 1, (int) this.getSize().getWidth() - 2, (int) this.getSize().getHeight() - 2);
    }

    /**
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(final FocusEvent e) {
    }

    /**
     * FocusListener functionality.
     *
     */
    public void focusLost(final FocusEvent e) {
        // Losing focus commits the field that lost it, with the same handlers Enter uses.
        Object source = e.getSource();
        if (source == this.textField) {
            textChanged();
        } else if (source == this.valueField) {
            valueChanged();
        }
    }

    /**
     * ActionListener functionality.
     *
     */
    public void actionPerformed(final ActionEvent e) {
        Object source = e.getSource();
        if (source == this.textField) {
            textChanged();
        } else if (source == this.valueField) {
            valueChanged();
        }
    }

    /**
     * Handles changing of the input name. If the text equals the default
     * name, the headline is cleared.
     *
     */
    private void textChanged() {
        String text = this.textField.getText();
        // For example, leaving the default name untouched stores null, so the display follows
        // later language changes.
        if (text.equals(this.prop.getProp("input.defaultname"))) {
            text = null;
        }
        this.node.setHeadline(text);
    }

    /**
     * Handles changing of the input value. If new value isnt a valid double,
     * the value wont change.
     *
     */
    private void valueChanged() {
        try {
            // NumberFormat.parse reads the longest number at the start of the text, so "3abc"
            // gives 3, while "abc" throws ParseException and updateView puts the current value
            // back. Parsing follows the default locale, so a German locale reads "1,5" as 1.5.
            double v = NumberFormat.getInstance().parse(this.valueField.getText()).doubleValue();
            this.node.setValue(v);
        } catch (ParseException e) {
            // unparsable input; restore the old text
            updateView();
        } catch (NumberFormatException e) {
            // evil input; abort and keep old text
            updateView();
        }
    }

}
