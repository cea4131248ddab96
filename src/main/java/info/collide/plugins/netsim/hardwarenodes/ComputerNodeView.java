/*
 * Builds the Swing view of a computer node: a white panel holding the computer icon, framed by a
 * black one-pixel titled border. The title is the model's name once the model is initialized, and
 * otherwise the localized default computer name. The constructor stores the model before building
 * the panel and registers the owning node as mouse listener, so clicks on the view reach the node.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.NetworkNodeView;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The ComputerNodeView represents the view of a computer node.
 * It is used by the ComputerNode.
 *
 */
public class ComputerNodeView extends NetworkNodeView{
    
    private static final long serialVersionUID = 100L;
    private String name;
    
    private JLabel label;
    
    /**
     * Creates a view of a computer node.
     * @param model
     * @param node
     */
    public ComputerNodeView(ComputerNodeModel model,ComputerNode node){
        super(model);
        name = NetSimProp.getProp("computer.node.name");
        // Assigned before initView is called, because initView reads model to choose the border
        // title.
        this.model = model;
        initView();
        addMouseListener(node);
    }
    
    /**
     * @see info.collide.graph.NodeView#initView()
     */
    public void initView() {
        JPanel panel = new JPanel();
        ImageIcon icon = NetSimProp.getImageIconByProp("location.img.computer");
    	label = new JLabel(icon);
        
        // An uninitialized model has no name to show yet, so the title keeps the default name read
        // from the properties in the constructor.
        if(((ComputerNodeModel)model).isInitialized()){
            name = model.getName();
        }
        titleBorder = new TitledBorder(new LineBorder(Color.BLACK,1),name,
                TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,
                new Font("Serif",Font.PLAIN,12),Color.BLACK);
        panel.setBackground(Color.WHITE);
        panel.add(label);
        panel.setBorder(titleBorder);
        setTitleBorder(titleBorder); 
        add(panel);
    }
    
}
