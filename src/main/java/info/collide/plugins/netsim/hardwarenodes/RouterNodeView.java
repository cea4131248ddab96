/*
 * Draws a router as a white panel holding the router icon inside a thin black titled border. The
 * title is the localized default router name until the model is initialized, then the model's
 * name. The constructor registers the owning node as mouse listener, which is how RouterNode
 * receives the double-click that opens its options window.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.HardwareNode;
import info.collide.plugins.netsim.abstracts.HardwareNodeModel;
import info.collide.plugins.netsim.abstracts.NetworkNodeView;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Graphische Repräsentation des Routers
 */
public class RouterNodeView extends NetworkNodeView {

	private static final long serialVersionUID = 100L;

	private String name;
	private JLabel label;

	/**
	 * 
	 * @param model
	 * @param node
	 *            Zu diesem view gehörender Node
	 */
	public RouterNodeView(HardwareNodeModel model, HardwareNode node) {
		super(model);
		this.name = NetSimProp.getProp("router.node.name");
		this.model = model;
		// Must follow the model assignment, because initView reads model.isInitialized and
		// model.getName.
		initView();
		addMouseListener(node);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see info.collide.plugins.netsim.abstracts.NetworkNodeView#initView()
	 */
	@Override
	public void initView() {
		JPanel panel = new JPanel();
		ImageIcon icon = NetSimProp.getImageIconByProp("location.img.router");
		label = new JLabel(icon);

		if (model.isInitialized()) {
			this.name = model.getName();
		}

		titleBorder = new TitledBorder(new LineBorder(Color.BLACK, 1), name,
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				new Font("Serif", Font.PLAIN, 12), Color.BLACK);

		panel.setBackground(Color.WHITE);
		panel.add(label);
		panel.setBorder(titleBorder);
		// Also handed to the base view, so the same border object is the one the panel shows.
		setTitleBorder(titleBorder);
		add(panel);
	}

}
