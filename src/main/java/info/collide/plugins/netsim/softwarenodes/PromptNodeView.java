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
 * The graphical representation of a prompt node (not the prompt frame)
 */
public class PromptNodeView extends NetworkNodeView {
	/**
	 * This is the icon with a titled border shown in the graph. The title is the node's name.
	 */
	private static final long serialVersionUID = 100L;

	/** the name of the prompt node (appears below the view) */
	private String name = NetSimProp.getProp("prompt.node.name");

	/** the label */
	private JLabel label;

	/**
	 * Constructor for the PromptNodeView. Initializes the view.
	 * 
	 * @param model
	 *            The corresponding node model
	 * @param node
	 *            The corresponding node
	 */
	public PromptNodeView(SoftwareNodeModel model, SoftwareNode node) {
		// The model is stored here before initView runs, because initView reads its name.
		super(model);
		this.model = model;
		initView();
		// PromptNode receives the mouse events on this view, which is how a double click opens the
		// prompt frame.
		addMouseListener(node);
	}

	@Override
	public void initView() {
		JPanel panel = new JPanel();
		ImageIcon icon = NetSimProp.getImageIconByProp("location.img.terminal");

		label = new JLabel(icon);

		// an initialized model carries its own name, otherwise the property value is used
		if (model.isInitialized()) {
			name = model.getName();
		}

		titleBorder = new TitledBorder(new LineBorder(Color.BLACK, 1), name,
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Serif", Font.PLAIN,
						12), Color.BLACK);

		panel.setBackground(Color.WHITE);
		panel.add(label);

		panel.setBorder(titleBorder);

		// The border is also handed to the superclass so it can change the title later, for
		// example when the language changes.
		setTitleBorder(titleBorder);
		add(panel);
	}
}
