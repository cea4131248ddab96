package info.collide.plugins.umlcodegen.palette.edges.dialogs;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.DialogLayout;
import info.collide.plugins.umlcodegen.model.VisibilityKind;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A panel that contains GUI elements to configure the aspects of a (for the moment binary) UML edge to one side.
 */
public class EdgeEndPanel extends JPanel {

    /** Label for the role input field. */
    protected JLabel roleLabel;
    /** The input field for the edge end role. */
    protected JTextField roleTextField;

    /** Label for the visibility combo box. */
    protected JLabel visibilityLabel;
    /** The combo box for the visibility kind. */
    protected JComboBox visibilityBox;

    /** Label for the multiplicity input fields. */
    protected JLabel multiplicityLabel;
    /** Input field for the lower multiplicity value. */
    protected JTextField multiplicityLower;
    /** Input field for the upper multiplicity value. */
    protected JTextField multiplicityUpper;

    /** The border around this panel. The border title is the edge end's class name. */
    protected TitledBorder border;

    /** Default Constructor which initializes the panel. */
    public EdgeEndPanel() {
        super();
        // The title set here is a placeholder; dialogs overwrite it with the edge end's node name
        // via setTitle.
        border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED));
        border.setTitle("ClassA");
        setBorder(border);
        // Labels and inputs are added in pairs (label, then field), so DialogLayout receives them
        // in that alternating order; subclasses must keep adding pairs in the same way.
        setLayout(new DialogLayout());
        roleLabel = new JLabel(UMLProp.getProp("edgeEditor.label.role"));
        roleTextField = new JTextField();
        roleTextField.setColumns(15);
        add(this.roleLabel);
        add(this.roleTextField);

        this.visibilityLabel = new JLabel(UMLProp.getProp("propertiesEditor.label.visibility"));
        this.visibilityBox = new JComboBox(VisibilityKind.values());
        // The prototype value only fixes the combo box width; selection still works on
        // VisibilityKind constants.
        visibilityBox.setPrototypeDisplayValue("protected");
        add(visibilityLabel);
        add(visibilityBox);

        this.multiplicityLabel = new JLabel(UMLProp.getProp("propertiesEditor.label.multiplicity"));
        this.multiplicityLower = new JTextField();

        // The lower field, "..", and the upper field share one nested panel, so DialogLayout
        // treats the three as a single input next to the multiplicity label.
        JPanel multiplicityInputsPanel = new JPanel();
        multiplicityLower.setColumns(4);

        multiplicityUpper = new JTextField();
        multiplicityUpper.setColumns(4);

        JLabel dotdotLabel = new JLabel("..");
        multiplicityInputsPanel.add(multiplicityLower);
        multiplicityInputsPanel.add(dotdotLabel);
        multiplicityInputsPanel.add(multiplicityUpper);
        add(multiplicityLabel);
        add(multiplicityInputsPanel);
    }

    /**
     * Setter for the title / class name.
     * @param title
     */
    public void setTitle(String title) {
        // Changes only the border title; the panel is not revalidated or repainted here, so call
        // it before the dialog is packed.
        this.border.setTitle(title);
    }
}
