/*
 * Draws an HTTP server node on the canvas as an icon inside a white panel with a black titled
 * border. The title is a localized default name until the model reports it is initialized, after
 * which the model's own name is shown. Mouse events on this view go to the hardware node passed to
 * the constructor.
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

public class HTTPServerNodeView extends NetworkNodeView {
	
	private static final long serialVersionUID = 100L;
	/**
	 * Localized default caption, kept only while the model is not yet initialized.
	 */
	private String name = NetSimProp.getProp("httpserver.node.name");
	
	private JLabel label;
	
	public HTTPServerNodeView(HardwareNodeModel model, HardwareNode node) {
		super(model);
		this.model = model;
		initView();
		// Clicks on the view are handled by the node, not by the view.
		addMouseListener(node);
	}
	
	@Override
	public void initView() {
		JPanel panel = new JPanel();
		ImageIcon icon = NetSimProp.getImageIconByProp("location.img.httpserver");
		label = new JLabel(icon);
		
		if(model.isInitialized()) name = model.getName();
		titleBorder = new TitledBorder(new LineBorder(Color.BLACK, 1), name,
		        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Serif", Font.PLAIN, 12), Color.BLACK);

			panel.setBackground(Color.WHITE);
			panel.add(label);
			panel.setBorder(titleBorder);
		    
			// The border is both set on the inner panel and handed to the superclass.
			setTitleBorder(titleBorder);
			add(panel);
	}

}
