package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.Operation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * The view displaying UML objects.
 */
@SuppressWarnings("serial")
public class UMLObjectView extends UMLNodeView {

    /**
     * The panel displaying the name.
     */
    private UMLNodePanel namePanel = new UMLNodePanel();

    /**
     * The panel displaying the attributes (if any).
     */
    private UMLNodePanel attributesPanel;

    /**
     * The name text field that is used to display the name changes.
     */
    private UMLTextField nameTextField;

    /**
     * The default constructor.
     */
    public UMLObjectView() {
        // Builds an object view with the configured standard name, no attributes or operations,
        // not abstract and with the attributes panel visible.
        this(UMLProp.getProp("object.standardname"), null, null, false, false);
    }

    /**
     * The "real" constructor.
     * 
     * @param name
     *            The name of the object
     * @param attr
     *            The attributes
     * @param ops
     *            The operations - they can be set but are not displayed
     * @param isAbstract
     *            Whether this object is abstract, which changes the name's style.
     * @param minimalView
     *            Whether this view should be minimal or fully fletched
     */
    public UMLObjectView(String name, Attribute[] attr, Operation[] ops, boolean isAbstract, boolean minimalView) {
        // The name panel is added before the attributes panel, so the name always sits above the
        // attributes.
        super();

        namePanel.setBackground(Color.LIGHT_GRAY);

        nameTextField = new UMLTextField(name);

        nameTextField.setAlignmentX(CENTER_ALIGNMENT);

        // Bold is applied first and abstract only adds italic on top of it, so the name is bold in
        // both cases.
        nameTextField.setFont(nameTextField.getFont().deriveFont(Font.BOLD));
        if (isAbstract)
            nameTextField.setFont(nameTextField.getFont().deriveFont(Font.BOLD | Font.ITALIC));

        namePanel.add(nameTextField);
        add(namePanel);

        // do attributes
        attributesPanel = new UMLNodePanel();
        attributesPanel.setBackground(Color.LIGHT_GRAY);
        // Called after the panel exists, because setAttributes removes from and adds to
        // attributesPanel.
        setAttributes(attr);
        add(attributesPanel);

        // Minimal view only hides the attributes panel, its fields stay built, so propertyChange
        // can show it again without rebuilding.
        attributesPanel.setVisible(!minimalView);
    }

    /**
     * change the text displayed in this element
     */
    @Override
    public void setName(String name) {
        // Only the label changes here, the component name kept by the superclass is left as it
        // was.
        nameTextField.setText(name);
    }

    /**
     * Change the attributes displayed.
     * 
     * @param attr
     *            the list of attributes
     */
    public void setAttributes(Attribute[] attr) {

        // first clear old ones
        for (Component c : attributesPanel.getComponents()) {
            // Only UMLTextField children are removed, so any other component in the panel survives
            // a refresh.
            if (c instanceof UMLTextField) {
                attributesPanel.remove(c);
            }
        }

        // place new ones
        if (null != attr && attr.length > 0) {
            for (Attribute att : attr) {
                attributesPanel.add(createAttributeField(att));
            }
        } else {
            // A null or empty array still adds a single blank label, which keeps the attributes
            // panel from collapsing to zero height.
            attributesPanel.add(new UMLTextField(" "));
        }

    }

    /**
     * change values if they are changed in the model
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String prop = event.getPropertyName();

        // Property names are the model's canonical class name plus a suffix, so renaming
        // UMLObjectModel changes every key matched here.
        if (prop.equals(UMLObjectModel.class.getCanonicalName() + ".minimalView")) {
            // The new value is unboxed here, so a null minimalView value would throw a
            // NullPointerException.
            attributesPanel.setVisible(!(Boolean) event.getNewValue());
        } else if (prop.equals(UMLObjectModel.class.getCanonicalName() + ".name")) {
            nameTextField.setText((String) event.getNewValue());
        } else if (prop.equals(UMLObjectModel.class.getCanonicalName() + ".attributes")) {
            @SuppressWarnings("unchecked")
            Vector<Attribute> attribtues = (Vector<Attribute>) event.getNewValue();
            // The new value must be a Vector of Attribute, since a null vector would throw here
            // before setAttributes is reached.
            setAttributes(attribtues.toArray(new Attribute[attribtues.size()]));
        } else if (prop.equals(UMLObjectModel.class.getCanonicalName() + ".isAbstract")) {
            Boolean isAbstract = (Boolean) event.getNewValue();
            Font f = nameTextField.getFont();
            // The font is derived from the current one, so the size stays as it is and only the
            // style switches between bold and bold italic.
            nameTextField.setFont(isAbstract ? f.deriveFont(Font.BOLD | Font.ITALIC) : f.deriveFont(Font.BOLD));
        }
    }

}
