package info.collide.mm.syfi.core;

import info.collide.mm.core.CouplingClient;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.MmServer;
import info.collide.mm.syfi.syncrules.RuleContainer;
import info.collide.mm.syfi.syncrules.RuleWriter;
import info.collide.mm.syfi.util.SyFiException;
import info.collide.mm.syfi.util.SyFitility;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;
import info.collide.xml.parsers.BindingParser;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * class SyFiniser provides methods to enable the synchronisation of the shared directory on the file system. It handles the initialisation and shutdown process and holds the references the top level objects that are in control of the further procedure
 * 
 */
public class SyFiniser implements XMLRootElement {

	public static final String CSTR = "SyFiniser";
	
	/**
	 * UniqueID which this class instances are identified within the MindMerger multi-user setting
	 */
	private UniqueID uid;

	/**
	 * SyncLabel of the current session associated with the MindMerger's synchronisation service
	 */
	private SyncLabel session;
	
	private SyncLabel clientLabel;
	
	/**
	 * reference to the client that handles the communication with MindMerger
	 */
	private static MmClient mmclient;
	
	/**
	 * SyFiTable: represents the container class which manages the shared file collection
	 */
	private SyFiTable container;
	
	/**
	 * RuleContainer: representing the rule container
	 */
	private RuleContainer rules;

	/**
	 * SyFiParameters: containing the parameters used for the runnning of SyFi
   * main configuration set can be found in {@link SyFiParameters SyFiParameters}
	 */
	private SyFiParameters params;
	
	/**
	 * reference to the runningServer MmRunner instance
	 */
	private MmRunner runningServer;

	/**
	 * SyFiClient: reference to the the GUI frontend
	 */
	private SyFiClient sfclient;
	
	
	/**
	 * Constructor 1 - returns the empty instance only.
	 */
	public SyFiniser() {
	  sfclient = null;
	}
	
	/**
	 * Constructor 2 - sets up the parameters, the session label and the user variables
	 */
	public SyFiniser( final SyFiParameters params, final SyFiClient sfclient ) {
	  this.params = params;
		this.container = null;
		this.rules = null;
		this.runningServer = null;
		if (this.params.sessionname == null) {
		  this.params.sessionname = "SyFiSession";
		}
		this.session = new SyncLabel(this.params.sessionname) ;
		this.sfclient = sfclient;
		initUser();
	}
	
	/**
	 * this method initialises the synchronisation service
	 * @throws SyFiException
	 */
	public void initSync() throws SyFiException 
	{
		// The client is static, so once any instance has initialised, later calls do nothing until
		// terminateSync clears it.
		if ( mmclient == null ) {
			// Rules must be loaded before the table is created and the client started, because
			// session creation syncs both.
			if ( this.rules == null ) {
				this.initRuleContainer();
			}
			SyFitility.initFilter();
			this.container = new SyFiTable(this.sfclient);
			// a local host means this session runs its own server
			if ( params.mmhost.toLowerCase().equals("localhost") ) {
				startServer();
			}
			this.startClient();
		}
	}
	
	/**
	 * sets up the user variables to be used in this session
	 * @attention does not check for user privileges, so you should make sure you're not overwriting any existing files
	 */
	private void initUser() {
    final User current = User.getInstance();
	  // userdir is joined directly to "shared", so it is expected to end with a separator.
	  File f = new File(this.params.userdir + "shared" ); 
	  final File g = new File(this.params.ruledir);
	  // An empty or missing username leaves any existing property unchanged, while the group falls
	  // back to "default".
	  if ( ( this.params.username != null ) && ( !this.params.username.equals("") ) ) {
	    current.setProperty("username", this.params.username );
	  }
	  if ( ( this.params.usergroup != null ) && ( !this.params.usergroup.equals("") ) ) {
	    current.setProperty("usergroup", this.params.usergroup );
	  }
	  else {
      current.setProperty("usergroup", "default" );
	  }
	  // Paths are stored with a trailing separator; other code appends file names to them
	  // directly.
	  current.setProperty("shared", f.getAbsolutePath() + File.separator );
    current.setProperty("rules", g.getAbsolutePath() + File.separator );
	  current.setProperty("language.country", Locale.getDefault().getCountry() );
    current.setProperty("language.lang", Locale.getDefault().getLanguage() );	  
	  
	  // create the directories if necessary
	  f.mkdirs();
	  g.mkdirs();
	}
	
	/**
	 * this initialises the RuleContainer to be used when syncinc starts. If there is a rule container file, it will be loaded, otherwise a default rule will be created.
   * note that the user variables must be set before calling this method.
	 */
	public void initRuleContainer() {
	  final String location = User.getInstance().getProperty("rules");
	  final File containerfile = new File(location + "rulecontainer.xml");
	  // If the container file fails to parse, the error is only printed and the default container
	  // is used instead.
	  if (containerfile.isFile() == true) {
	    try {
	      final BindingParser parser = SyFitility.configureParser();
	      this.rules = (RuleContainer) parser.createObjectTree(containerfile);
	      this.rules.setLocation(location);
	    } catch (final Exception e) {
	      e.printStackTrace();
	    }
	  }
    if (this.rules == null) {
      this.rules = RuleWriter.getDefaultContainer(SyFiParameters.GRANTED_EXTENSIONS, location);
    }
	}

	/**
	 * this method tells the RuleWriter to write the rule container to disk so no rule information is lost
   * @uses SyFiniser:rules
	 */
	public void writeRuleContainer() throws SyFiException {
	  RuleWriter.saveContainer(this.rules );
	}

	
	/** 
	 * placeholder for looking up existing synchronisation sessions; always returns null.
	 */
	@SuppressWarnings("unused")
  private String syncLookup() {
    return null;
	}

	/**
	 * private method to start the mindmerger server this session is using. The server will be run on localhost.
	 */
	private void startServer() throws SyFiException {
	  if (this.runningServer == null) {
      this.runningServer = new MmRunner(this.params.mmport, this.params.serverargs);
      this.runningServer.start();
	  }
	}

	
	/**
	 * private method to start the mindmerger client this session is using. The server will be contacted on the host and port as gotten from the user variables.
	 * This method will try to join a sync session or start a new one.
   * @throws SyFiException
	 * @uses SyFiniser.mmclient (static)
	 * @uses SyFiniser.session
	 */
	private void startClient() throws SyFiException {
    try {
      mmclient = new MmClient(this.params.mmhost, this.params.mmport);
    } catch (final NotBoundException e) {
      throw new SyFiException("could not initiate MmClient for synchronisation", e);
    } catch (final RemoteException e) {
      throw new SyFiException("could not initiate MmClient for synchronisation", e);
    } catch (final UnknownHostException e){
      throw new SyFiException("could not initiate MmClient for synchronisation", e);
    }
    
		// The session name given in the parameters is tried first; otherwise the single session on
		// the server is joined.
		this.session = this.lookupSyncSession();
		if ( this.session == null ) {
			// A new session always uses the fixed name, not the configured session name.
			this.session = new SyncLabel("SyFiSession");
      this.createSyncSession( session );
		} else {
      this.joinSyncSession( session );
		}
	}
	
  /**
   * checks the server for existing sync sessions, a maxmimum of 1 session is assumed to be present, as this is returned if present
   * 
   * @uses SyFiniser.session
   * @throws SyFiException
   */
  private SyncLabel lookupSyncSession() throws SyFiException {
    SyncLabel label = null;
    if ( mmclient.sessionExists(this.session ) ) {
      label = this.session;
    } else {
      SyncLabel[] labels = null;
      try {
        labels = mmclient.getSessions();
      } catch (final NotBoundException e) {
        throw new SyFiException("could not lookup sync session", e);
      } catch (final RemoteException e) {
        throw new SyFiException("could not lookup sync session", e);
      }
      if ((labels != null) && (labels.length > 1)) {
        throw new SyFiException("more than one session in server!");
      }
      if ((labels != null) && (labels.length > 0)) {
        label = labels[0];
      } else {
        label = null;
      }
    }
    return label;
  }

  /**
   * creates a synchronisation session.
   * 
   * also the initialisation of the synced trees in the mindmerger server will be done here
   * 
   * @param syncsession the label SyncLabel to be used to identify this session
   * @throws SyFiException
   */
  private void createSyncSession( final SyncLabel syncsession) throws SyFiException 
  {
    try {
      // Failures other than remote or host errors are printed and setup continues without a client
      // label.
      this.clientLabel = mmclient.createSession( syncsession );
    } catch (final RemoteException e) {
      throw new SyFiException("could not create sync session "+syncsession+" on mmclient", e);
    } catch (final UnknownHostException e) {
      throw new SyFiException("could not create sync session "+syncsession+" on mmclient", e);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    System.out.println("Initializing synced session ..."); 
    // The root gets two children in this order, rules then table; joinSyncSession reads exactly
    // these two.
    SyncTree root = new SyncTree( SyncTree.ROOT, SyncTree.DUMMY );
    
    SyncTree ruletree = ((Synchronizable) this.rules).init(mmclient, SyncTree.ROOT);
    root.addChild( ruletree );
    SyncTree containertree = ((Synchronizable) this.container).init(mmclient, SyncTree.ROOT);
    root.addChild( containertree );
    mmclient.writeSyncTree(root);
    // add the synced trees defined by the rules
    this.container.addTreesFromRules();
  }
  
  /**
   * joins an existing synchronisation session
   * 
   * also the initialisation of the synced trees in the mindmerger server will be done here
   * 
   * @param syncsession the label SyncLabel to be used to identify this session
   * @throws SyFiException
   */
  private void joinSyncSession(final SyncLabel syncsession) throws SyFiException {
    try {
      this.clientLabel = mmclient.joinSession( syncsession );
    } catch (final RemoteException e) {
      throw new SyFiException("could not join sync session", e);
    } catch (final UnknownHostException e) {
      throw new SyFiException("could not join sync session", e);
    }    

    System.out.println("Joining synced session ..."); 
    SyncTree root = mmclient.readSyncTree(SyncTree.ROOT);
    // The children are matched by their "rules" and "trees" names, so their order on the server
    // does not matter.
    if (root.getChildCount() < 2) {
      throw new SyFiException("there should be exactly two trees in SyncTree" );
    }
    SyncTree ruletree = root.childAt(0);
    SyncTree containertree = root.childAt(1);
    if ( ( (String)ruletree.getObject() ).equalsIgnoreCase( "rules") == true ) {
      ((Synchronizable) this.rules).join(mmclient, ruletree );
    }
    else if ( ( (String)containertree.getObject() ).equalsIgnoreCase( "rules") == true ) {
      ((Synchronizable) this.rules).join(mmclient, containertree );
    } else {
      throw new SyFiException("none of root's children equals 'rules'" );
    }
    if ( ( (String)ruletree.getObject() ).equalsIgnoreCase( "trees") == true ) {
      ((Synchronizable) this.container).join(mmclient, ruletree );
    }
    else if ( ( (String)containertree.getObject() ).equalsIgnoreCase( "trees") == true ) {
      ((Synchronizable) this.container).join(mmclient, containertree );
    } else {
      throw new SyFiException("none of root's children equals 'trees'" );
    }    
    // add the synced trees defined by the rules
    this.container.addTreesFromRules();
  }

  /**
   * leaves the current synchronisation session.
   *
   * @uses SyFiniser.mmclient (static)
   */
  private void leaveSyncSession() throws SyFiException {
    try {
      // a locally started server is told to terminate
      if (this.runningServer != null) {
        String host = "localhost";
        try {
          host = InetAddress.getLocalHost().getHostAddress();
        } catch (final UnknownHostException e) {
          throw new SyFiException("could not identify localhost InetAdress" );
        }
        // The table and rules leave before the client leaves the session, while the connection is
        // still open.
        mmclient.execAction(SyFiTable.getLabel(), "terminate", host, false);
      }
      ((Synchronizable) this.container).leave();
      ((Synchronizable) this.rules).leave();
      mmclient.leaveSession();
    } catch (final RemoteException e) {
      throw new SyFiException("could not leave sync session", e);
    }
  }
	
	/**
	 * terminates the synchronization service
	 * @throws SyFiException
	 * @uses SyFiniser.params (instance)  --  SyFiParameters.clear_shared (int)
	 */
	public void terminateSync() throws SyFiException
	{
	  // A null table label means no session was joined, so there is nothing to shut down.
	  if (SyFiTable.getLabel() != null) {
	    this.leaveSyncSession();
	    if ( this.container != null ) {
	      this.container.terminateSync( false );
	    }
	    // Rules are saved after leaving so that changes received during the session are kept.
	    this.writeRuleContainer();
	    if ( SyFiParameters.clear_shared == 1) {
	      this.container.clearSharedDirectory( null );
	    }
	    // Clearing the static client allows a later initSync to start again from scratch.
	    mmclient = null;
      this.rules = null;
	  }
	}

	/**
	 * return the container instance holding the references to the root nodes of all synced directory structures
	 * @return returns the container belonging to the current synced session
	 */
	public SyFiTable getContainer() {
		return this.container;
	}

	/**
	 * returns the MmClient to be used for synchronization
	 * @return
	 */
	public static CouplingClient getClient() {
		return mmclient;
	}
	
	/**
	 * returns the complete parametersets as initiated when calling the constructor
	 */
	public SyFiParameters getParameters()
	{
		return this.params;
	}

	public void writeToXMLTree(final Document doc) {
		final Element element = doc.createElement(CSTR);
		element.setAttribute("id", this.getID());
		doc.appendChild(element);
		this.writeXMLAttributes(element);
		this.writeXMLChildren(element);
	}

	public void writeToXMLTree(final Element parent) {
		final Element element = parent.getOwnerDocument().createElement(CSTR);
		element.setAttribute("id", this.getID());
		parent.appendChild(element);
		this.writeXMLAttributes(element);
		this.writeXMLChildren(element);
	}

	/**
	 * writes the children of the SyFiniser to the Element element given
	 * 
	 * @param element
	 *          the root of the own SyFiniser tree in the XML file
	 */
	@SuppressWarnings("all")
  public void writeXMLChildren(final Element element) {
	  this.rules.writeToXMLTree(element);
	  this.container.writeToXMLTree(element);
	}

	/**
	 * writes the attributes of the SyFiniser to the Element element given
	 * 
	 * @param element
	 *          the root of the own SyFiniser tree in the XML file
	 */
	@SuppressWarnings("unused")
  public void writeXMLAttributes(final Element element) {
	}
	
	@SuppressWarnings("unused")
  public void configureByXML(final Element root) {
		this.uid = new UniqueID(root.getAttribute("id"));
	}

  /**
   * thread running the mindmerger server on the given port
   */
  protected class MmRunner extends Thread {
    int port = 0;
    String[] args = null;
    public MmRunner(final int port, final String[] args) {
      this.port = port;
      this.args = args;
    }
    @Override
    public void run() {
      if (this.args == null) {
        // Without explicit server arguments, only the port is passed, e.g. "-r=1099" for port
        // 1099.
        this.args = new String[] { "-r=" + this.port }; 
      }
      MmServer.main(this.args);
    }
  }

	/**
	 * returns the unique identification number of this instance.
	 * 
	 * @return returns the UniqueID belonging to this instance
	 */
	public String getID() {
		if (this.uid == null) {
		  this.uid = new UniqueID();
		}
		return this.uid.toString();
	}
	
}
