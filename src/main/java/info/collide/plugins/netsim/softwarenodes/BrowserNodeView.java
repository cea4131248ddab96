/*
 * Builds the graph tile for a browser node: a white panel holding the browser icon inside a black
 * line border titled with the node's name. The constructor stores the model, builds the panel,
 * then registers the owning node as mouse listener.
 */
package info.collide.plugins.netsim.softwarenodes;

import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.NetworkNodeView;
import info.collide.plugins.netsim.abstracts.SoftwareNode;
import info.collide.plugins.netsim.abstracts.SoftwareNodeModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The {@link NetworkNodeView} of the {@link BrowserNode}.
 * 
 */
public class BrowserNodeView extends NetworkNodeView {

    private static final long serialVersionUID = 100L;

    /**
     * Generic label from the properties, kept as the title until the model reports itself
     * initialized.
     */
    private String name = NetSimProp.getProp("browser.node.name");

    private JLabel label;

    /**
     * Instantiates a new {@link BrowserNodeView}.
     * 
     * @param model
     *            model
     * @param node
     *            node
     */
    public BrowserNodeView(SoftwareNodeModel model, SoftwareNode node) {
	super(model);
	this.model = model;
	initView();
	// Routes clicks on this tile to the node, whose double-click handler opens the browser frame.
	addMouseListener(node);
    }

    /**
     * Builds the icon panel with its titled border.
     */
    @Override
    public void initView() {

	JPanel panel = new JPanel();
	ImageIcon icon = NetSimProp.getImageIconByProp("location.img.browser");
	label = new JLabel(icon);
	// Before initModel has run, the generic name stays; afterwards the numbered model name, such
	// as the property name followed by " 1", is shown.
	if (model.isInitialized()) {
	    name = model.getName();
	}
	titleBorder = new TitledBorder(new LineBorder(Color.BLACK, 1), name, TitledBorder.DEFAULT_JUSTIFICATION,
		TitledBorder.DEFAULT_POSITION, new Font("Serif", Font.PLAIN, 12), Color.BLACK);

	panel.setBackground(Color.WHITE);
	panel.add(label);
	panel.setBorder(titleBorder);
	// Hands the same border to the base view as well.
	setTitleBorder(titleBorder);

	// add it to the View
	add(panel);
    }

}
