/*
 * Draws a switch as a white panel holding the switch icon, framed by a black titled border that
 * shows the node's name. The constructor stores the model before calling initView, because
 * initView reads it. It then registers the node as mouse listener, so clicks on the view reach the
 * node.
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

public class SwitchNodeView extends NetworkNodeView {

	private static final long serialVersionUID = 100L;

	/**
	 * Default title from the property bundle, kept while the model is not yet initialized.
	 */
	private String name = NetSimProp.getProp("switch.node.name");
	private JLabel label;

	public SwitchNodeView(HardwareNodeModel model, HardwareNode node) {
		super(model);
		// Set before initView, which reads model.isInitialized() and getName().
		this.model = model;
		initView();
		addMouseListener(node);
	}

	@Override
	public void initView() {
		JPanel panel = new JPanel();
		ImageIcon icon = NetSimProp.getImageIconByProp("location.img.switch");
		label = new JLabel(icon);
		
		// An initialized model's own name replaces the default title.
		if(model.isInitialized()) name = model.getName();
		titleBorder = new TitledBorder(new LineBorder(Color.BLACK, 1), name, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Serif", Font.PLAIN, 12), Color.BLACK);
		 
		panel.setBackground(Color.WHITE);
		panel.add(label);
		panel.setBorder(titleBorder);
		setTitleBorder(titleBorder);
		add(panel);

	}

}
