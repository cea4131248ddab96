package info.collide.plugins.kvdiagram.graph.node.reset;

import info.collide.graph.AbstractNode;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NodeListener;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.kvdiagram.KVDiagramProp;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Graph node with a character chooser and a button that resets every neighbouring KV diagram to
 * the chosen character.
 */
public class KVResetNode extends AbstractNode implements ActionListener, NodeListener, LocaleListener{
    private static final long serialVersionUID = -187870984605088963L;
    private KVResetNodeView view;

    public KVResetNode(){
        this(new KVResetNodeModel());
    }

    public KVResetNode(KVResetNodeModel model){
        super(model);
        initView();
    }

    /**
     * No view is built and no locale listener is registered; initView must be called before the
     * view is used. With false, the model is left to the caller.
     */
    public KVResetNode(boolean createModel){
        super(false);
        if(createModel)
            this.model = new KVResetNodeModel();
    }

    /**
     * The view is given this node as its button's ActionListener, so the node must exist before
     * the view is built. Calling this twice registers a second locale listener.
     */
    public void initView() {
        this.view = new KVResetNodeView(this);
        this.view.setFont(KVResetNodeView.DEFAULT_FONT);

        this.view.setAllLocales(KVDiagramProp.getProp("node.reset.header_label"),
                KVDiagramProp.getProp("node.reset.start_label"),
                KVDiagramProp.getProp("node.reset.button_reset"));

        LocaleManager.getLocaleManager().addLocaleListener(this);
        updateBorder();
    }

    private void changeLanguage(){
        this.view.setAllLocales(KVDiagramProp.getProp("node.reset.header_label"),
                KVDiagramProp.getProp("node.reset.start_label"),
                KVDiagramProp.getProp("node.reset.button_reset"));

    }

    @Override
    public KVResetNodeView getUI() {
        return view;
    }

    /**
     * Locale Listener, called if the locale event is triggered.
     * Reloads the PropertyBundle and calls changeLanguage().
     * @param event  The LocaleEvent.
     */
    @Override
    public void localeChanged(LocaleEvent event) {
        // The bundle is reloaded before the labels are read so that they use the new locale.
        KVDiagramProp.reloadBundle();
        changeLanguage();
    }

    /**
     * Called if the button_reset is clicked. Resets all characters on the neighbor
     * KVDiagram Nodes.
     */
    public void resetTables(){
        // Neighbours that are not KVDiagramNode are skipped; a null or empty array resets nothing.
        NodeEdge[] neighbors = getNeighbors();
        if(neighbors!=null && neighbors.length != 0){
            for(NodeEdge edge : neighbors){
                if(edge.node instanceof KVDiagramNode){
                    ((KVDiagramNode) edge.node).resetDiagram(this.getModel().getResetCharacter());
                }
            }
        }
    }

    /**
     * Getter of the Model
     * @return  The model.
     */
    @Override
    public KVResetNodeModel getModel(){
        // Throws ClassCastException if the model is not a KVResetNodeModel.
        return (KVResetNodeModel) this.model;
    }

    /**
     * Listener triggered by a click on the button_reset.
     * It checks if the click comes from the reset button, stores the selected
     * reset character and calls the resetTables method.
     * @param e  The ActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the first character of the selection is used. An empty or null selection falls back
        // to the model default, '0'.
        if(e.getActionCommand().equals("reset")) {
            String temp = (String) this.view.getComboBox().getSelectedItem();
            if(temp == null || temp.length() == 0) {
                getModel().setResetCharacter(getModel().DEFAULT_RESETCHARACTER);
            } else {
                getModel().setResetCharacter(temp.charAt(0));
            }
            // The chosen character is stored in the model before resetTables reads it back.
            resetTables();
        }
    }


}
