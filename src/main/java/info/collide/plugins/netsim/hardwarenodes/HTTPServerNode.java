package info.collide.plugins.netsim.hardwarenodes;

import info.collide.graph.JGraph;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.EndNode;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.simulation.ApplicationLayer;
import info.collide.plugins.netsim.simulation.Connection;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.InternetLayer;
import info.collide.plugins.netsim.simulation.MAC;
import info.collide.plugins.netsim.simulation.Message;
import info.collide.plugins.netsim.simulation.MessageType;
import info.collide.plugins.netsim.simulation.PendingTask;
import info.collide.plugins.netsim.simulation.Port;
import info.collide.plugins.netsim.simulation.SimulationTuple;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.simulation.TransportLayer;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The HTTPServerNode class represents a HTTPServerNode.
 * It sends requested files for download.
 * 
 * A node knows its neighbors, models and views.
 * It is used by the Simulator, informs the user by writing to the Logfile
 * and has Options, that can be opened on double click.
 *
 */
public class HTTPServerNode extends EndNode{

    private static final long serialVersionUID = 100L;
 
    private HTTPServerOptionsView optionsView;
    
    /**
     * Creates an empty node.
     */
    public HTTPServerNode(){
        super();
    }
    
    /**
     * Creates a node with the specified model.
     * Calls the EndNode constructor, initializes model and view
     * and sets the popup action.
     * @param model
     */
    public HTTPServerNode(HTTPServerNodeModel model){
        super(model);
        // The model must be filled before initView, because the view reads the node's name from
        // the model.
        initModel();
        initView();
        // set popup action to open options dialog
        addPopupAction(new PopupAction(NetSimProp.getProp("popup.name")){
            
            private static final long serialVersionUID = 1L;

            @Override
            public void strokeAction(PopupEvent e){
                // need not do, not used
            }
            
            @Override
            public void nodeAction(PopupEvent e) {
            	// The options window is created once and reused on later opens.
            	if(optionsView == null){
                    optionsView = new HTTPServerOptionsView(getModel(),getView());
                }
                optionsView.refresh();
                optionsView.setState(JFrame.NORMAL);
                optionsView.setVisible(true);
            }      

            @Override
            public void graphAction(PopupEvent e){
                // not used
            }
            
        });
    }
    
    /**
     * Creates an empty node and sets the model.
     * @param createModel
     */
    public HTTPServerNode(boolean createModel){
        super(false);
        if(createModel){
            setModel(new HTTPServerNodeModel());
        }
    }
    
    /**
     * Initializes the model.
     * Sets name, MAC, IP, gateway and file table.
     */
    private void initModel(){
        // initialize settings
        if(!getModel().isInitialized()){
            // add server number and set name
            HTTPServerNodeModel.setNumberOfServers(HTTPServerNodeModel.getNumberOfServers() + 1);
            getModel().setName(NetSimProp.getProp("httpserver.node.name") + " " + HTTPServerNodeModel.getNumberOfServers());
            getModel().setMAC(new MAC());

            // IP
            String ipn = String.valueOf(HTTPServerNodeModel.getNumberOfServers() + 9);
            getModel().setIP(new IP("100.0.0."+ ipn, "255.255.255.0"));
            getModel().setGateway(new IP("100.0.0.1"));
            // A placeholder entry; newHTTPServerResponse maps the value "Beispieldatei" to the
            // bundled index.html resource.
            String[][] t = {{"index.html","Beispieldatei"}};
            getModel().setFileTable(t);
        }
        // Set in both branches, so models loaded already initialized keep their name and
        // addresses.
        getModel().setInitialized(true);
    }
    
    /**
     * Sets and initializes the view.
     */
    @Override
    public void initView() {
        setView(new HTTPServerNodeView(getModel(),this));
        super.initView();
    }
    
    /**
     * getter method
     * @return Model
     */
	@Override
    public HTTPServerNodeModel getModel(){
        return (HTTPServerNodeModel) model;
    }

	/**
	 * getter method
	 * @return View
	 */
    @Override
    public HTTPServerNodeView getView(){
        return (HTTPServerNodeView) view;
    }
    
    /**
     * Changes the language of the label and of the properties.
     */
	@Override
	public void changeLanguage() {
		view.setName(NetSimProp.getProp("httpserver.node.name"));
        fireChangeEvent();
        if(getClient() != null) getClient().changeObject(getLabel(),getModel(),false);
	}
	
	@Override
	public void localeChanged(LocaleEvent e) {
	    NetSimProp.reloadBundle();
        changeLanguage();
    }
	
    /**
     * Checks how many switches and routers are connected.
     * If there is more than one, shows an error and removes the new edge.
     * The check is invoked when an edge is added.
     * @param ne
     */
    @Override
    public void edgeAdded(NeighborEvent ne){
        super.edgeAdded(ne);
        int switchCount = 0;
        int routerCount = 0;
        for (NodeEdge nodeedge : getNeighbors()) {
            if (nodeedge.node instanceof SwitchNode) {
                switchCount++;
            }
            if(nodeedge.node instanceof RouterNode){
                routerCount++;
            }
        }
        // A server may be linked to at most one switch or router in total; an edge that breaks
        // this is removed right after it was added.
        if(switchCount + routerCount > 1){
            JOptionPane.showMessageDialog(null,NetSimProp.getProp("rules.limit"),
                    NetSimProp.getProp("dialog.err.title"),JOptionPane.ERROR_MESSAGE);
            ((JGraph)getNodeContainer()).removeEdge(ne.getEdge());
        }
    }
    
    /**
     * Shows the node options on double click.
     * @param e
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Double clicks are ignored until the model is initialized, so the options window never
        // shows unset values.
        if(e.getClickCount() == 2 && getModel().isInitialized()){
            if(optionsView == null){
                optionsView = new HTTPServerOptionsView(getModel(),getView());
            }
            optionsView.refresh();
            optionsView.setState(JFrame.NORMAL);
            optionsView.setVisible(true);
        }
    }
	
	/**
     * Creates a new ApplicationLayer with HTTP 200 or HTTP 404 as payload
     * from tcp and the requested file, if found.
     * Only called, when invoking node is HTTPServer.
     * @param in
     */
	private void newHTTPServerResponse(TransportLayer in){
	    // The request is expected as "GET /page HTTP/1.0"; substring(5) drops "GET /", so "GET
	    // /index.html HTTP/1.0" gives "index.html".
	    String [] split = in.getData().split("HTTP/1.0");
	    if(split.length>=1){
    	    String page = split[0].substring(5).trim();
    	    File pageFile = null;
    	    // All rows are scanned with no break, so if a page name repeats, the last matching row
    	    // wins.
    	    for(int i=0;i< getModel().getFileTable().length;i++){
    	        if(page.equals(getModel().getFileTable()[i][0])){
    	            pageFile = new File(getModel().getFileTable()[i][1]);
    	            if(getModel().getFileTable()[i][1].equals("Beispieldatei")){
    	                pageFile = new File(this.getClass().getResource("/info/collide/plugins/netsim/resources/index.html").getPath());
    	            }
    	        }
    	    }
    	    String newPL;
    	    if(pageFile != null) {
    	        newPL = "HTTP/1.0 200 OK ...";
    	        nsLogger.logApplication(getModel().getName() + ": HTTP GET erfolgreich");
    	    }
    	    else {
    	        pageFile = null;
    	        newPL = "HTTP/1.0 404 Not Found";
    	        nsLogger.logApplication(getModel().getName() + ": HTTP GET fehlgeschlagen");
    	    }   
        	Connection myConnection = null;
            // The response goes out on the connection whose remote port matches the request's
            // source port.
            for(Connection c : getModel().getOpenConnections()){
                if(c.getOtherPort().equals(in.getSourcePort())) myConnection = c;
            }
            Message m = new Message(myConnection.getOtherIP().toString(), null, newPL, in.getWaitID(), pageFile);
        	ApplicationLayer newALM = new ApplicationLayer(m, ApplicationLayer.PROTOCOL_HTTP,myConnection.getID(),true);
            Simulator.addToQueue(new SimulationTuple(newALM,3,getThisNodeAsArray(),null,false));
	    }
	    else logger.warning("split fehler");
	}
	
    /**
     * Creates a new tcpLayer with server flags.
     * Communicates to other nodes data that is needed only in this layer.
     * This is part of the tcp (handshake) and simulates what happens in the os.
     * @param in  the internet layer holding the original tcp
     */
    private void newTCPResponse(InternetLayer in){
        TransportLayer tl = (TransportLayer) in.getPacket();
        // TCP flag codes as used here: 211 for an incoming SYN, 212 for SYN ACK, 213 for data, 214
        // for ACK, 215 for FIN.
        if(tl.getTCP() == TransportLayer.TCP_SYN){ 
            
            // A new connection starts from a new sequence number, and the SYN ACK acknowledges the
            // client's SEQ + 1.
            getModel().setSEQ(getNewSequenceNumber());
            Port newPort = new Port();
            Connection c = new Connection(newPort, tl.getSourcePort(),getModel().getIP(),in.getSourceIP());
            getModel().getOpenPorts().add(newPort);
            getModel().getOpenConnections().add(c);
            
            Message synack_i = new Message(in.getSourceIP().toString(), null, "SYN ACK", in.getWaitID(), null);
            ApplicationLayer synack_a = new ApplicationLayer(synack_i, ApplicationLayer.PROTOCOL_HTTP,c.getID(),true);
            TransportLayer synack_t = new TransportLayer(synack_a, TransportLayer.PROTOCOL_TCP, newPort, tl.getSourcePort(), TransportLayer.TCP_SYN_ACK, getModel().getSEQ(), tl.getSEQ()+1);
            // Two copies are made: one is sent now, and the pending task keeps the other to resend
            // until the ACK arrives.
            SimulationTuple t = new SimulationTuple(synack_t.getCopy(),2, getThisNodeAsArray(),null,false);
            SimulationTuple ptt = new SimulationTuple(synack_t.getCopy(),2, getThisNodeAsArray(),null,false);
            PendingTask pt = new PendingTask(getModel().getSEQ(), MessageType.ACK, ptt);
            Simulator.addPendingTask(pt);
            Simulator.addToQueue(t);
            return;
        }
        else if(tl.getTCP() == TransportLayer.TCP_ACK){
            // An ACK carries SEQ + 1, so the pending task is looked up under ACK − 1.
            if(Simulator.pendingTasksContains(tl.getACK()-1)) {
                Simulator.removePendingTask(tl.getACK()-1);
            }
            else{
                logger.log(Level.WARNING,"s wrong ack " + (tl.getACK()-1));
            }
        }
        else if(tl.getTCP() == TransportLayer.TCP_SEQ){
            Connection myCon = null;
            for(Connection c : getModel().getOpenConnections()){
                if(c.getOtherPort().equals(tl.getSourcePort())) myCon = c;
            }
            Message ack_i = new Message(in.getSourceIP().toString(), null, "ACK", in.getWaitID(), null);
            ApplicationLayer ack_a = new ApplicationLayer(ack_i, ApplicationLayer.PROTOCOL_HTTP,myCon.getID(),true);
            TransportLayer ack_t = new TransportLayer(ack_a, TransportLayer.PROTOCOL_TCP, tl.getTargetPort(), tl.getSourcePort(), TransportLayer.TCP_ACK, 0, tl.getSEQ()+1);
            Simulator.addToQueue(new SimulationTuple(ack_t,2,getThisNodeAsArray(),null,false));
            // After acknowledging data, the packet is passed up to the application layer at stage
            // 4.
            Simulator.addToQueue(new SimulationTuple(in.getPacket(),4,getThisNodeAsArray(),null,false));
        }
        else if(tl.getTCP() == TransportLayer.TCP_FIN){
            Connection myCon = null;
            for(Connection c : getModel().getOpenConnections()){
                if(c.getOtherPort().equals(tl.getSourcePort())) myCon = c;
            }
            Message ack_i = new Message(in.getSourceIP().toString(), null, "ACK", in.getWaitID(), null);
            ApplicationLayer ack_a = new ApplicationLayer(ack_i, ApplicationLayer.PROTOCOL_HTTP,myCon.getID(),true);
            TransportLayer ack_t = new TransportLayer(ack_a, TransportLayer.PROTOCOL_TCP, tl.getTargetPort(), tl.getSourcePort(), TransportLayer.TCP_ACK, 0, tl.getSEQ()+1);
            Simulator.addToQueue(new SimulationTuple(ack_t,2,getThisNodeAsArray(),null,false));
            // The server answers a FIN by acknowledging it and then sending its own FIN with the
            // next sequence number, which waits for an ACK.
            getModel().setSEQ(getModel().getSEQ() + 1);
            Message fin_i = new Message(in.getSourceIP().toString(), null, "FIN", 0, null);
	        ApplicationLayer fin_a = new ApplicationLayer(fin_i, ApplicationLayer.PROTOCOL_HTTP,myCon.getID(),true);
            TransportLayer fin_t = new TransportLayer(fin_a, TransportLayer.PROTOCOL_TCP, tl.getTargetPort(), tl.getSourcePort(), TransportLayer.TCP_FIN, getModel().getSEQ(), 0);
            SimulationTuple t = new SimulationTuple(fin_t.getCopy(),2, getThisNodeAsArray(),null,false);
            SimulationTuple ptt = new SimulationTuple(fin_t.getCopy(),2, getThisNodeAsArray(),null,false);
            PendingTask pt = new PendingTask(getModel().getSEQ(), MessageType.ACK, ptt);
            Simulator.addPendingTask(pt);
            Simulator.addToQueue(t);
        }
    }
    	
	/**
     * @see EndNode#simulateApplicationLayer(TransportLayer)
     */
	@Override
	protected void simulateApplicationLayer(TransportLayer in){
	    ApplicationLayer al = (ApplicationLayer) in.getPacket();
        // check if application is implemented in this node
        if (al.getProtocol_AL() == ApplicationLayer.PROTOCOL_HTTP) {
            // request on the HTTP port
            if(in.getTargetPort().equals(Port.HTTP)){
                newHTTPServerResponse(in);
            }
            // else check the opened connection ports
            else {
                // Besides the HTTP port, requests are accepted on any port opened during a
                // handshake.
                for(Port p : getModel().getOpenPorts()){
                    if(in.getTargetPort().equals(p)){
                        newHTTPServerResponse(in);
                        return;
                    }
                }
                logger.log(Level.WARNING,"Server - simulateApplication - illegalTargetPort " + in.getTargetPort()) ;
            }
        } else logger.log(Level.WARNING,"Server - simulateApplication - unsupportedProtocol");
	}
	
	@Override
	protected void simulateInternetLayer(Message in) {
	    // not used by the server
	}
	
	/**
     * @see EndNode#simulateTransportLayer(ApplicationLayer, NetworkEdge)
     */
    @Override
    protected void simulateTransportLayer(ApplicationLayer in, NetworkEdge edge){
        if (in.getProtocol_AL() == ApplicationLayer.PROTOCOL_HTTP) {
            if(in.isConnectionEstablished()){
                Connection myConnection = null;
                for(Connection c : getModel().getOpenConnections()){
                    if(c.getID()==in.getConnectionID()) myConnection = c;
                }
                // Every data segment takes the next sequence number and stays pending until an ACK
                // with SEQ + 1 arrives.
                getModel().setSEQ(getModel().getSEQ() + 1);
                TransportLayer newTLM = new TransportLayer(in, TransportLayer.PROTOCOL_TCP,myConnection.getMyPort(),myConnection.getOtherPort(), TransportLayer.TCP_SEQ, getModel().getSEQ(), 0);
                SimulationTuple t = new SimulationTuple(newTLM.getCopy(),2, getThisNodeAsArray(),null,false);
                PendingTask pt = new PendingTask(getModel().getSEQ(), MessageType.ACK, t);
                Simulator.addPendingTask(pt);
                Simulator.addToQueue(t);
            }
            else logger.log(Level.WARNING,"no connection");
        } else logger.log(Level.WARNING,"Server: simulateTransportLayer - illegalTargetPort");
    }

    /**
     * @see EndNode#simulateTransportLayer(InternetLayer)
     */
    @Override
    protected void simulateTransportLayer(InternetLayer in){
        TransportLayer s_tcp = (TransportLayer) in.getPacket();
        if (s_tcp.getProtocol_TL() == TransportLayer.PROTOCOL_TCP) {
            newTCPResponse(in);
        } else logger.log(Level.WARNING,"Server - simulateTransportLayer - unsupportedProtocol");
    }


}
