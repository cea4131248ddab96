package info.collide.freestyler.coupling;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.freestyler.undo.UndoModeSelector;
import info.collide.mm.core.CouplingClient;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.MmServer;
import info.collide.mm.jabber.JabberClient;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.modes.UndoMode;
import info.collide.user.User;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Manager for coupled FreeStyler sessions. The purpose of this class is to
 * coordinate creating, joining, accessing and maintenance of sessions on behalf
 * of FreeStyler. Furthermore if a remote user joins a local session this
 * manager must propagate all information from this local session to that remote
 * user.
 */
public class FSCouplingManager implements ActionListener, SyncListener {
	/**
	 * Values of the selected coupling mode setting; JABBER picks the Jabber client and port 5222,
	 * any other value picks the MatchMaker.
	 */
	public static final String MATCHMAKER = "matchmaker";
	public static final String JABBER = "jabber";
	
	/**
	 * DOCUMENT couples all pages and the plug-ins; PAGE couples only the current page, on a client
	 * of its own.
	 */
	public enum CouplingLevel {
		DOCUMENT, PAGE
	};

	/**
	 * Read once when the manager is made; the dialogs are prefilled with it.
	 */
	String defaultServer = FreeStylerProperties.getMatchMakerHostName();

	/**
	 * One manager per FreeStyler, made lazily by getInstance and never removed.
	 */
	static Hashtable<FreeStyler, FSCouplingManager> couplingManagers;
	CouplingLevel couplingLevel;
	FreeStyler freeStyler;
	FSCouplingDialog dialog;
	/**
	 * The result of the dialog in progress; CANCEL sets it to null, which createSession and
	 * joinSession read as an abort.
	 */
	DialogResult tmpData = null;

	ImageIcon coupledIcon;

	/**
	 * Serialises the dialog-driven create and join and the external join.
	 */
	Object couplingLock = new Object();

	/**
	 * printStackTrace prints only while this is true.
	 */
	boolean debug = true;

	static final int matchmakerPort = MmServer.SERVER_REGISTRY_PORT;
	static final int jabberPort = 5222;

	DocumentController docController;
	PluginsController pluginsController;
	/**
	 * Null until createUndoSession runs; while it is null, joinSession and leaveSession take their
	 * other paths.
	 */
	UndoClient undoClient;

	UndoMode undoMode;

	FSCouplingManager(FreeStyler fs) {
		freeStyler = fs;
		docController = new DocumentController(freeStyler);
		pluginsController = new PluginsController(freeStyler);
		
		coupledIcon = new ImageIcon(freeStyler.getClass()
				.getResource("/info/collide/freestyler/interfaces/standard/icons/icon_initsession.gif"));
	}

	/**
	 * Synchronized on the class, so two threads cannot make two managers for one FreeStyler.
	 */
	public synchronized static FSCouplingManager getInstance(FreeStyler fs) {
		if (couplingManagers == null)
			couplingManagers = new Hashtable<FreeStyler, FSCouplingManager>();
		FSCouplingManager result = couplingManagers.get(fs);
		if (result == null) {
			result = new FSCouplingManager(fs);
			couplingManagers.put(fs, result);
		}
		return result;
	}

	/**
	 * Handles all routines necessary to create a session on a remote server
	 * that is reachable under the global MatchMaker name.
	 * 
	 * Calling this routine initiates a direct dialog with the user. It displays
	 * a dialog, into which the user has to provide the name of the session he
	 * wants to open. Furthermore he must enter the name of the server, that
	 * should host the session. The dialog is prefilled with the default server.
	 * 
	 * If anything fails during registering at the server, this routine will
	 * display a dialog, that informs the user about that fact.
	 */
	public void createSession() {
		synchronized (couplingLock) {
			tmpData = new DialogResult();
			// The level is offered only while nothing is coupled; otherwise the fixed-level dialog
			// means DOCUMENT (see actionPerformed).
			dialog = new FSCouplingDialog(getParentFrameForDialog(), askForCouplingLevel() ? FSCouplingDialog.DialogMode.CREATE
					: FSCouplingDialog.DialogMode.CREATE_FIXED_LEVEL, false);
			dialog.setServerName(defaultServer);
			dialog.setSessionName(new SyncLabel(FSCouplingProp.getProp("couplingdialog.textfield.nameofsession")));
			dialog.addActionListener(this);
			dialog.setVisible(true);
			// tmpData is read right after setVisible, so the dialog must be finished by then;
			// CANCEL leaves it null.
			if (tmpData != null && couplingLevel == CouplingLevel.PAGE) {
				// the current page creates the session on a client of its own
				int port = FreeStylerProperties.getSelectedCouplingMode().equals(JABBER) ? jabberPort : matchmakerPort;
				if (getCurrentPage().createSession(getParentFrameForDialog(), tmpData.getCouplingServer(), port,
						tmpData.getCouplingSession().toString())) {
					setPageIcon(getCurrentPage(), coupledIcon);
					FreeStylerProperties.setSessionLeave(true);
					freeStyler.getMenubar().updateMenuItemStates();
				}
			} else if (tmpData != null && tmpData.getCouplingClient() != null) {
				// prepare session in matchmaker
				try {
					createSessionInternal(tmpData.getCouplingClient(), tmpData.getCouplingSession());
				} catch (RemoteException re) {
					printStackTrace(re);
					displayErrorMessage(re);
				} catch (UnknownHostException uhe) {
					printStackTrace(uhe);
					displayErrorMessage(uhe);
				} catch (IllegalArgumentException iae) {
					printStackTrace(iae);
					displayErrorMessage(iae);
				}
			}
		}
	}

	/**
	 * Creates a new multi-user session through the undo client and marks all
	 * pages as coupled.
	 */
	private void createSessionInternal(ExtendedCouplingClient couplingClient,
			SyncLabel sessionName) throws RemoteException, UnknownHostException {
		// create new clientadapter session
		undoClient.createMMSession(couplingClient, sessionName);
		// Every page is marked, since the undo client's session carries the whole document.
		Enumeration<NLayerComposer> pages = getPages();
		while (pages.hasMoreElements()) {
			setPageIcon(pages.nextElement(), coupledIcon);
		}
		// Enables leaving the session; the menu is refreshed so it shows that.
		FreeStylerProperties.setSessionLeave(true);
		freeStyler.getMenubar().updateMenuItemStates();
	}

	/**
	 * Creates a session programmatically, possibly from command line. This
	 * method doesn't display any dialogs or pop-up windows on the user
	 * interface.
	 * 
	 * @param server
	 *            the server that should host the session.
	 * @param sessionName
	 *            the name of the session to be created.
	 * @throws NotBoundException
	 *             if errors occurred during connecting to the specified server
	 * @throws RemoteException
	 *             if errors occurred during creating a new session
	 * @throws UnknownHostException
	 *             if the specified server doesn't exist on the network
	 */
	public void createSession(String server, int port, String sessionName,
			String userName) throws RemoteException, UnknownHostException,
			NotBoundException {
		synchronized (couplingLock) {
			// createUndoSession must have run first, as createSessionInternal uses undoClient
			// unchecked.
			ExtendedCouplingClient cc = connectToServer(server, userName, port);
			createSessionInternal(cc, new SyncLabel(sessionName));
		}
	}

	/**
	 * Handles all routines necessary to join a session on a remote server
	 * that is reachable under the MatchMaker name.
	 * 
	 * Calling this routine initiates a direct dialog with the user. It displays
	 * a dialog, into which the user has to provide two pieces of information.
	 * First it must list the available sessions of the server the user had
	 * entered into the text field. Second one of these sessions must be
	 * selected and submitted.
	 * 
	 * If anything fails during registering at the server, this routine will
	 * display a dialog, that informs the user about that fact.
	 */
	public void joinSession() {
		synchronized (couplingLock) {
			tmpData = new DialogResult();
			dialog = new FSCouplingDialog(getParentFrameForDialog(), FSCouplingDialog.DialogMode.JOIN, false);
			dialog.setServerName(defaultServer);
			dialog.addActionListener(this);
			dialog.setVisible(true);
			// CANCEL nulls tmpData; without a connected client, nothing is joined.
			if (tmpData != null && tmpData.existsClient()) {
				try {
					joinSession(tmpData.getCouplingClient(), tmpData
							.getCouplingSession());
				} catch (RemoteException re) {
					printStackTrace(re);
					displayErrorMessage(re);
				} catch (UnknownHostException uhe) {
					printStackTrace(uhe);
					displayErrorMessage(uhe);
				}
			}
			tmpData = null;
		}
	}

	/**
	 * Joins an existing session on a remote host.
	 * 
	 * @param client
	 *            The client to communicate with the server.
	 * @param sessionName
	 *            The name of the session to join.
	 * @throws RemoteException
	 *             if the connection to the session provider fails.
	 * @throws UnknownHostException
	 *             if the session provider can't be found.
	 */
	void joinSession(ExtendedCouplingClient client, SyncLabel sessionName)
			throws RemoteException, UnknownHostException {
		// holds either the given client or the undo client wrapping it
		Object sessionClient = client;
		// With an undo client, it is reset and joins in place of the given client; all reads and
		// joins below then go through it.
		if (undoClient != null) {
			undoClient.reset();
			undoClient.joinMMSession((ExtendedCouplingClient) sessionClient, sessionName);
			sessionClient = undoClient;
		} else {
			((ExtendedCouplingClient) sessionClient).joinSession(sessionName);
		}
		
		// The root is read once; its children decide the plug-ins and the level below.
		SyncTree sessionTree = ((ExtendedCouplingClient) sessionClient).readSyncTree(SyncTree.ROOT);
		// if the root-tree contains a plugin-tree join it here
		if (sessionTree.getChildCount() > 1) { 
			SyncTree pluginsTree = getPluginsTree(sessionTree);

			// create new plugin Controller, which loads the session's plugins
			pluginsController = new PluginsController(freeStyler);
			pluginsController.join((Client) sessionClient, pluginsTree);

			if (pluginsTree != null)
				sessionTree.removeChild(pluginsTree);
		}

		// The level is read after the plug-ins tree is out, because detectCouplingLevel checks the
		// first child.
		couplingLevel = detectCouplingLevel(sessionTree);

		if (couplingLevel == CouplingLevel.PAGE) {
			// prepare stripped tree with proper pageTree
			SyncTree pageTree = stripCompleteTreeToPageTree(sessionTree);
			NLayerComposer newPage = new NLayerComposer(freeStyler);
			newPage.join((Client) sessionClient, pageTree);
			// A page whose join did not couple it is left again and not added.
			if (newPage.isCoupled()) {
				int pos = freeStyler.getPageComposer().addPage(newPage);
				freeStyler.getPageComposer().getPagePane().setIconAt(pos, coupledIcon);
				FreeStylerProperties.setSessionLeave(true);
				freeStyler.getMenubar().updateMenuItemStates();
			} else {
				newPage.leaveSession();
				newPage = null;
			}
		} else if (couplingLevel == CouplingLevel.DOCUMENT) {
			// remove all pages from PageComposer
			int pageCount = freeStyler.getPageComposer().getNumberOfPages();
			for (int i = 0; i < pageCount; i++) {
				freeStyler.getPageComposer().deletePage(0);
			}
			// prepare stripped tree with proper documentTree
			SyncTree documentTree = stripCompleteTreeToDocumentTree(sessionTree);
			docController = new DocumentController(freeStyler);
			docController.join((Client) sessionClient, documentTree);
			// remove dummy page
			freeStyler.getPageComposer().deletePage(0);
			Enumeration<NLayerComposer> pages = getPages();
			while (pages.hasMoreElements()) {
				setPageIcon(pages.nextElement(), coupledIcon);
			}
			FreeStylerProperties.setSessionLeave(true);
			freeStyler.getMenubar().updateMenuItemStates();

		}
	}

	/**
	 * Convenience method to join a multiuser mode session on a remote server
	 * that is identified by its hostname. A negative port selects the default
	 * port of the current coupling mode. Creates a client using the given
	 * parameters, and then calls
	 * {@link #joinSession(info.collide.mm.undo.ExtendedCouplingClient, info.collide.mm.sync.SyncLabel)}
	 * or lets the undo client join the session.
	 * 
	 * @param server
	 *            The server's hostname.
	 * @param port
	 *            The server's port.
	 * @param session
	 *            The name of the session to join.
	 */
	public void joinSession(String server, int port, String session) {
		// A negative port picks the coupling mode's default: 5222, or the MatchMaker registry
		// port.
		if (port < 0)
			if (FreeStylerProperties.getSelectedCouplingMode().equals(JABBER))
				port = jabberPort;
			else
				port = matchmakerPort;
		try {
			ExtendedCouplingClient tmpClient = this.connectToServer(server, getUserName(), port);
			// Without an undo client, joinSession uses the client directly; otherwise the undo
			// client joins.
			if (undoClient == null)
				joinSession(tmpClient, new SyncLabel(session));
			else
				joinSessionInternal(tmpClient, new SyncLabel(session));
		} catch (NotBoundException nbe) {
			printStackTrace(nbe);
			displayErrorMessage(nbe);
		} catch (RemoteException re) {
			printStackTrace(re);
			displayErrorMessage(re);
		} catch (UnknownHostException uhe) {
			printStackTrace(uhe);
			displayErrorMessage(uhe);
		}
	}
	
	/**
	 * Joins a session through the undo client without displaying any dialogs.
	 * 
	 * @param client
	 *            the client connected to the server.
	 * @param sessionLabel
	 *            the name of the session to join.
	 * @throws RemoteException
	 *             if errors occurred during joining the session
	 * @throws UnknownHostException
	 *             if the specified server doesn't exist on the network
	 */
	private void joinSessionInternal(ExtendedCouplingClient client, SyncLabel sessionLabel) throws RemoteException, UnknownHostException {
		// undoClient must exist here; it is reset before it joins.
		undoClient.reset();
		undoClient.joinMMSession(client, sessionLabel);
		SyncTree sessionTree = undoClient.readSyncTree(SyncTree.ROOT);
		// the plugins tree, first in a document session, is taken out before the level is read
		SyncTree pluginsTree = getPluginsTree(sessionTree);
		// A page session has no plug-ins tree, so no plug-ins controller is made.
		if (pluginsTree != null) {
			pluginsController = new PluginsController(freeStyler);
			pluginsController.join(undoClient, pluginsTree);
		}
		// Valid only because the plug-ins tree is already out, leaving the document or page tree
		// first.
		couplingLevel = detectCouplingLevel(sessionTree);
		if (couplingLevel == CouplingLevel.PAGE) {
			// prepare stripped tree with proper pageTree
			SyncTree pageTree = stripCompleteTreeToPageTree(sessionTree);
			NLayerComposer newPage = new NLayerComposer(freeStyler);
			newPage.join(undoClient, pageTree);
			if (newPage.isCoupled()) {
				int pos = freeStyler.getPageComposer().addPage(newPage);
				freeStyler.getPageComposer().getPagePane().setIconAt(pos,
						coupledIcon);
				FreeStylerProperties.setSessionLeave(true);
				freeStyler.getMenubar().updateMenuItemStates();
			} else {
				newPage.leaveSession();
				newPage = null;
			}
		} else if (couplingLevel == CouplingLevel.DOCUMENT) {
			// remove all pages from PageComposer
			int pageCount = freeStyler.getPageComposer().getNumberOfPages();
			// The count is fixed before the loop; index 0 is deleted each time.
			for (int i = 0; i < pageCount; i++)
				freeStyler.getPageComposer().deletePage(0);

			// prepare stripped tree with proper documentTree
			SyncTree documentTree = stripCompleteTreeToDocumentTree(sessionTree);
			
			docController = new DocumentController(freeStyler);
			docController.join(undoClient, documentTree);

			// remove dummy page
			freeStyler.getPageComposer().deletePage(0);
			Enumeration<NLayerComposer> pages = getPages();
			while (pages.hasMoreElements()) { 
				setPageIcon(pages.nextElement(), coupledIcon);
			}
			FreeStylerProperties.setSessionLeave(true);
			freeStyler.getMenubar().updateMenuItemStates();
		}
	}

	/**
	 * Joins a session from outside FreeStyler. If the given session is already
	 * joined nothing happens, otherwise the current session is left first.
	 * This method doesn't display any dialogs or pop-up windows on the user
	 * interface except error messages.
	 * 
	 * @param server
	 *            the server that hosts the session.
	 * @param port
	 *            the server's port, negative for the default port.
	 * @param session
	 *            the name of the session to join.
	 * @param username
	 *            the name of the local user.
	 * @return whether the session is joined.
	 */
	public boolean joinSessionExternal(String server, int port,
			String session, String username) {
		if (port < 0)
			if (FreeStylerProperties.getSelectedCouplingMode().equals(JABBER))
				port = jabberPort;
			else
				port = matchmakerPort;
		synchronized (couplingLock) {
			// A non-null label means the undo client is in a session.
			SyncLabel mmSessionLabel = undoClient.getMmSessionLabel();
			if (mmSessionLabel != null) {
				// Compared by session name only; a session of that name counts as joined, whatever
				// the server or port.
				if (mmSessionLabel.toString().equals(session)) {
					return true;
				} else {
					// A different session is left before the new one is joined.
					leaveSession();
				}
			}
			try {
				ExtendedCouplingClient tmpClient = this.connectToServer(server, username, port);
				joinSessionInternal(tmpClient, new SyncLabel(session));
				return true;
			} catch (RemoteException e) {
				printStackTrace(e);
				displayErrorMessage(e);
			} catch (UnknownHostException e) {
				printStackTrace(e);
				displayErrorMessage(e);
			} catch (NotBoundException e) {
				printStackTrace(e);
				displayErrorMessage(e);
			}
			// Reached only after an error, which has already been shown to the user.
			return false;
		}
	}

	/**
	 * Adds the coupled icon to a page.
	 * 
	 * @param page_
	 *            the page to mark coupled.
	 */
	public void addCoupledIconToPage(NLayerComposer page_) {
		setPageIcon(page_, coupledIcon);
	}

	/**
	 * Leaves an existing MM session. If a page is coupled, it is uncoupled from
	 * the session. If the whole document is coupled, then all pages are
	 * uncoupled.
	 * 
	 * If leaving the session fails for some reason, the user is informed about
	 * that.
	 */
	public void leaveSession() {
		if (undoClient != null) {
			// Undo path: the undo client leaves the server session, and pages on clients of their
			// own leave separately.
			undoClient.leaveMMSession();
			Enumeration<NLayerComposer> pages = getPages();
			while (pages.hasMoreElements()) {
				NLayerComposer page = pages.nextElement();
				// a page session created by the page runs on a client of its own
				if (page.getMmClient() != undoClient)
					page.leaveSession();
				// Every page loses its icon, coupled or not.
				setPageIcon(page, null);
			}

		} else {
			// TODO handle disconnections to server through temporarily tmpClient
			// (for remote deletions)
			CouplingClient tmpClient = null;
			if (couplingLevel == CouplingLevel.PAGE) {
				NLayerComposer currentPage = getCurrentPage();
				// The client is taken before the page leaves; the session is ended through it
				// afterwards.
				tmpClient = currentPage.getMmClient();
				currentPage.leave();
				setPageIcon(currentPage, null);
			} else if (couplingLevel == CouplingLevel.DOCUMENT) {
				tmpClient = docController.getClient();
				docController.leave();
				Enumeration<NLayerComposer> pages = getPages();
				while (pages.hasMoreElements()) {
					setPageIcon(pages.nextElement(), null);
				}
			}
			try {
				tmpClient.leaveSession();
			} catch (RemoteException re) {
				displayErrorMessage(re);
				printStackTrace(re);
			} catch (NullPointerException npe) {
				displayErrorMessage(npe);
				printStackTrace(npe);
			}
		}
	}

	/**
	 * This routine leaves all currently joined sessions. It also removes all
	 * remaining coupled pageIcons.
	 */
	public void leaveAllSessions() {
		if (undoClient != null) {
			// With an undo client, one leave covers all pages.
			leaveSession();
		} else {
			// At page level each page may sit in its own session, so each one leaves on its own
			// client.
			if (couplingLevel == CouplingLevel.PAGE) {
				Enumeration<NLayerComposer> pages = getPages();
				while (pages.hasMoreElements()) {
					NLayerComposer page = pages.nextElement();
					CouplingClient tmpClient = page.getMmClient();
					page.leave();
					setPageIcon(page, null);
					try {
						tmpClient.leaveSession();
					} catch (RemoteException re) {
						displayErrorMessage(re);
						printStackTrace(re);
					}
				}
			} else if (couplingLevel == CouplingLevel.DOCUMENT) {
				leaveSession();
			}
		}
	}

	/**
	 * Propagates the deletion of pages to any connected clients
	 * 
	 * @param page_
	 *            The deleted page
	 */
	public void propagatePageDeletion(NLayerComposer page_) {
		docController.propagatePageDeletion(page_);

	}

	/**
	 * Propagates the creation of a page to any connected clients on the session
	 * 
	 * @param page_
	 *            The new page
	 * @param index_
	 *            The index of the new page
	 */
	public void propagatePageCreation(NLayerComposer page_, int index_) {
		docController.propagatePageCreation(page_, index_);
	}

	/**
	 * Propagates pages appended to the document to any clients on the session
	 */
	public void propagateDocumentAppend(Enumeration<NLayerComposer> appendedPages_) {
		docController.propagateDocumentAppend(appendedPages_);
	}

	/**
	 * Propagates a newly loaded document (entire page list) to the session
	 * 
	 * @param pages_
	 *            The new document
	 * @param append_
	 *            Whether the new document should be appended to the existing
	 *            one, or replace it
	 */
	public void documentLoaded(PagePane pages_, boolean append_) {
		// A document load is passed on only by a coupled document controller.
		if (docController.isCoupled())
			docController.documentLoaded(pages_, append_);
	}

	/**
	 * Propagates a document that replaced the shown one: its pages are written
	 * to the session, then the replaced pages are taken out of it; the undo
	 * history then starts anew with the new pages, as the replaced pages'
	 * actions go with them
	 * 
	 * @param pages_
	 *            The new document
	 * @param replaced_
	 *            The replaced pages
	 */
	public void documentLoaded(PagePane pages_, PagePane replaced_) {
		// The history is cleared and the undo mode reset only after both writes, so neither write
		// can be undone.
		documentLoaded(pages_, false);
		if (docController.isCoupled())
			docController.propagateDocumentReplacement(replaced_);
		clearUndoHistory();
		// undoMode exists only after createUndoSession has run.
		undoMode.reset();
	}

	/**
	 * Propagates a new document: in a session on a server its page replaces the
	 * given pages there, else the undo session starts anew
	 * 
	 * @param replaced_
	 *            The replaced pages
	 */
	public void documentCreated(PagePane replaced_) {
		// undoClient must exist; outside a server session, a new local undo session replaces the
		// old one.
		if (undoClient.isInMMSession())
			documentLoaded(freeStyler.getPageComposer().getPagePane(), replaced_);
		else
			createUndoSession();
	}

	/**
	 * Propagates a plugin from local to remote host.
	 * 
	 * @param frame_
	 *            The plugin
	 */
	public void propagatePluginLoaded(ReferenceFrame frame_) {
		pluginsController.propagatePluginLoaded(frame_);
	}

	/**
	 * Propagates a plugin deletion from local to remote host.
	 * 
	 * @param frame_
	 *            The plugin
	 */
	public void propagatePluginDeleted(ReferenceFrame frame_) {
		pluginsController.propagatePluginDeleted(frame_);
	}

	/**
	 * Determines, which Matchmaker to use and returns the appropriate matchmaker client.
	 * 
	 *@param serverHostName
	 *            the hostname of the matchmaker to connect to.
	 *@param userName
	 *          the name of the user of the local FreeStyler.
	 *@param serverPort
	 *          the port on which the matchmaker is listening.
	 * @return the appropriate matchmaker client.
	 */
	ExtendedCouplingClient connectToServer(String serverHostName, String userName, int serverPort)
			throws NotBoundException, RemoteException, UnknownHostException {
		CouplingClient client ;
		if (FreeStylerProperties.getSelectedCouplingMode().equals(JABBER)) {
			client = new JabberClient(serverHostName, userName, serverPort);
		} else {
			client = new MmClient(serverHostName, userName, serverPort);
		}
		// The cast through Object compiles for any client type; at run time it throws
		// ClassCastException if the client is no ExtendedCouplingClient.
		return (ExtendedCouplingClient) (Object) client;
	}


	/**
	 * Determines, which Matchmaker to use and returns the appropriate matchmaker client.
	 * 
	 * @param serverHostName
	 *            the hostname of the matchmaker to connect to.
	 * @param userName
	 *          the name of the user of the local FreeStyler.
	 * @return the appropriate matchmaker client.
	 */
	ExtendedCouplingClient connectToServer(String serverHostName, String userName)
			throws NotBoundException, RemoteException, UnknownHostException {
		// Defaults: 5222 for Jabber, otherwise MmServer.SERVER_REGISTRY_PORT.
		int serverPort;
		if (FreeStylerProperties.getSelectedCouplingMode().equals(JABBER)) {
			serverPort = jabberPort;
		} else {
			serverPort = matchmakerPort;
		}
		return connectToServer(serverHostName, userName, serverPort);
	}

	JFrame getParentFrameForDialog() {
		return freeStyler.userInterface.getFrame();
	}

	NLayerComposer getCurrentPage() {
		return freeStyler.getPageComposer().getCurrentPage();
	}

	Enumeration<NLayerComposer> getPages() {
		return freeStyler.getPageComposer().getPages();
	}

	/**
	 * Builds the SyncTree for a page level session: the application root, an
	 * uncoupled document node and the current page below it.
	 * 
	 * @param client
	 *            The client used to create the labels of the tree
	 * @return A SyncTree representing the session
	 */
	SyncTree createSyncTreeForPageLevel(CouplingClient client) {
		// create a placeholder document node, put it into SyncTree as object
		// and give it a child that is the current page
		String applicationObject = new String("FreeStyler");
		SyncTree root = new SyncTree(SyncTree.ROOT, applicationObject);

		// The document node holds a plain string, not a DocumentModel, so detectCouplingLevel on a
		// joining side reports PAGE.
		SyncLabel documentLabel = client.newChildLabel(SyncTree.ROOT);
		String documentObject = new String("document not coupled");
		SyncTree documentTree = new SyncTree(documentLabel, documentObject);

		// The page hangs under the document label: root, then first child, then its first child,
		// as stripCompleteTreeToPageTree expects.
		SyncTree pageTree = getCurrentPage().init(client, documentLabel);
		documentTree.addChild(pageTree);
		root.addChild(documentTree);

		return root;
	}

	/**
	 * Builds the SyncTree for a document level session: the application root
	 * with the plugins tree and the document tree as children.
	 * 
	 * @param client
	 *            The client used to create the labels of the tree
	 * @return A {@link SyncTree} representing the session
	 */
	SyncTree createSyncTreeForDocumentLevel(CouplingClient client) {
		String applicationObject = new String("FreeStyler");
		SyncTree root = new SyncTree(SyncTree.ROOT, applicationObject);

		// The plug-ins tree is added first; joiners take it out with getPluginsTree before reading
		// the first child as the document.
		SyncTree pluginsTree = pluginsController.init(client, SyncTree.ROOT);
		root.addChild(pluginsTree);

		SyncTree documentTree = docController.init(client, SyncTree.ROOT);
		root.addChild(documentTree);

		return root;
	}

	SyncTree stripCompleteTreeToPageTree(SyncTree tree) {
		SyncTree documentLevel = stripCompleteTreeToDocumentTree(tree);
		// The page tree is the first child of the document tree, two levels below the root.
		SyncTree pageLevel = documentLevel.getFirstChild();
		return pageLevel;
	}

	SyncTree stripCompleteTreeToDocumentTree(SyncTree tree) {
		SyncTree applicationLevel = tree;
		// Expects the plug-ins tree to be removed already; otherwise the first child would be the
		// plug-ins tree.
		SyncTree documentTree = applicationLevel.getFirstChild();
		return documentTree;
	}

	SyncTree getPluginsTree(SyncTree tree) {
		SyncTree palettesTree = null;
		// Removes a child whose object equals "plugins" from the tree passed in and returns it;
		// returns null if there is none.
		for (int i = 0; i < tree.getChildCount(); i++) {
			if ("plugins".equals(tree.getChildren().get(i).getObject())) {
				palettesTree = tree.getChildren().get(i);
				tree.removeChild(tree.getChildren().get(i));
			}
		}
		return palettesTree;
	}

	void setPageIcon(NLayerComposer page_, ImageIcon icon_) {
		// determine the position of the current page and set the icon
		PagePane pages = freeStyler.getPageComposer().getPagePane();
		int index = pages.getPositionOfPage(page_);
		// A null icon clears the coupled mark.
		pages.setIconAt(index, icon_);
	}

	void displayErrorMessage(Exception ex_) {
		// The default text comes first; the two specific cases replace it completely.
		String message = FSCouplingProp.getProp("errordialog.message.default.part1");
		message = message + System.getProperty("line.separator");
		message = message + FSCouplingProp.getProp("errordialog.message.default.part2");
		if (ex_ instanceof UnknownHostException) {

			message = FSCouplingProp.getProp("errordialog.message.unknownhost");
			message = message + System.getProperty("line.separator");
			message = message + FSCouplingProp.getProp("errordialog.message.default.part2");
		} else if (ex_ instanceof IllegalArgumentException
				&& "session exists".equals(ex_.getMessage())) {
			message = FSCouplingProp.getProp("errordialog.message.sessionexists.part1");
			message = message + System.getProperty("line.separator");
			message = message + FSCouplingProp.getProp("errordialog.message.sessionexists.part2");
		}
		String title = FSCouplingProp.getProp("errordialog.title");
		Component parent = null;
		// An open coupling dialog is the parent, so the message shows on top of it.
		if (dialog != null) {
			parent = dialog;
		} else {
			parent = getParentFrameForDialog();
		}

		javax.swing.JOptionPane.showMessageDialog(parent, message, title,
				javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	void printStackTrace(Throwable thr_) {
		if (debug) {
			thr_.printStackTrace();
		}
	}

	String getUserName() {
		return User.getInstance().getUserName();
	}

	boolean isFreeStylerCoupled() {
		boolean alreadyCoupled = false;
		Enumeration<NLayerComposer> pages = freeStyler.getPageComposer().getPages();
		while (pages.hasMoreElements()) {
			NLayerComposer page = pages.nextElement();
			// a page on the undo client is coupled only while that is in a session of a server
			if (page.isCoupled() && (page.getMmClient() != undoClient || undoClient.isInMMSession())) {
				alreadyCoupled = true;
			}
		}
		return alreadyCoupled;
	}

	/**
	 * Once anything is coupled, the level is no longer offered.
	 */
	boolean askForCouplingLevel() {
		if (isFreeStylerCoupled()) {
			return false;
		} else {
			return true;
		}
	}

	CouplingLevel detectCouplingLevel(SyncTree tree) {
		// A DocumentModel in the first child marks a document session; anything else, such as the
		// page level's placeholder string, means PAGE.
		if (tree.getFirstChild().getObject() instanceof DocumentModel) {
			return CouplingLevel.DOCUMENT;
		} else {
			return CouplingLevel.PAGE;
		}
	}

	public void actionExecuted(SyncActionEvent event_) {
	}

	public void objectChanged(SyncEvent event_) {
		if (event_.getLabel().equals(SyncTree.ROOT)) {
			// TODO FS inform user about defection in coupling
		}
	}

	public void objectCreated(SyncEvent event_) {
	}

	public void objectDeleted(SyncEvent event_) {
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// FSCouplingDialog sends CANCEL, OK and CONNECT; the separate ifs each match one command.
		if (event.getActionCommand().equals("CANCEL")) {
			// A null tmpData tells createSession and joinSession that the dialog was cancelled.
			tmpData = null;
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
		if (event.getActionCommand().equals("OK")) {
			// With no server yet, this is the create dialog; in the join dialog CONNECT has
			// already set the server.
			if (tmpData.getCouplingServer() == null) {
				// we want to create a session and are on the first step: host
				// chosen
				ExtendedCouplingClient tmpClient;
				tmpData.setCouplingServer(dialog.getServerName());
				// The fixed-level dialog always means DOCUMENT.
				couplingLevel = dialog.dialogMode == FSCouplingDialog.DialogMode.CREATE ? dialog.getCouplingLevel()
						: CouplingLevel.DOCUMENT;
				try {
					// a page session is created by the page, on a client of its own
					if (couplingLevel == CouplingLevel.DOCUMENT) {
						tmpClient = this.connectToServer(tmpData.getCouplingServer(), getUserName());
						tmpData.setCouplingClient(tmpClient);
					}
					// get name of new session
					tmpData.setCouplingSession(dialog.getSessionName());
					// Not reached after a connect error, so the dialog stays open then.
					dialog.setVisible(false);
					dialog.dispose();
					dialog = null;
				} catch (NotBoundException nbe) {
					printStackTrace(nbe);
					displayErrorMessage(nbe);
				} catch (RemoteException re) {
					printStackTrace(re);
					displayErrorMessage(re);
				} catch (UnknownHostException uhe) {
					printStackTrace(uhe);
					displayErrorMessage(uhe);
				}
			} else {
				// joining a session, we're in second step and get the name of
				// the session
				tmpData.setCouplingSession(dialog.getSessionName());
				dialog.setVisible(false);
				dialog.dispose();
				dialog = null;
			}
		}
		if (event.getActionCommand().equals("CONNECT")) {
			// determine the servername and look for Sessions
			tmpData.setCouplingServer(dialog.getServerName());
			ExtendedCouplingClient tmpClient;
			try {
				tmpClient = this.connectToServer(tmpData.getCouplingServer(), getUserName());
				tmpData.setCouplingClient(tmpClient);
				SyncLabel[] sessions = tmpData.getCouplingClient().getSessions();
				dialog.setSessionList(sessions);
			} catch (NotBoundException nbe) {
				printStackTrace(nbe);
				displayErrorMessage(nbe);
			} catch (RemoteException re) {
				printStackTrace(re);
				displayErrorMessage(re);
			} catch (UnknownHostException uhe) {
				printStackTrace(uhe);
				displayErrorMessage(uhe);
			}
		}
	}

	public UndoMode getUndoMode() {
		return undoMode;
	}

	/**
	 * Method creating a new session in undo mode. 
	 */
	public void createUndoSession() {
		try {
			if (undoClient == null) {
				// Made once with the configured history limit; later calls reset it.
				undoClient = new UndoClient(getUserName(), FreeStylerProperties.getMaxUndoHistorySize());
			} else {
				undoClient.reset();
			}
			// A session from an earlier call is left before a new one is made.
			if (undoClient.inSession()) {
				undoClient.leaveSession();
			}
			undoClient.createSession(new SyncLabel(""));
			SyncTree root = createSyncTreeForDocumentLevel(undoClient);
			if (root != null) {
				// The initial document is written, then the history is cleared, so that write
				// cannot be undone.
				undoClient.writeSyncTree(root, false);
				undoClient.getHistory().clearHistory();
				// A local undo session is not one the user can leave.
				FreeStylerProperties.setSessionLeave(false);
				freeStyler.getMenubar().updateMenuItemStates();
			}
			if (undoMode == null) {
				// The undo mode is made once, bound to this undo client; later calls reset it.
				undoMode = new UndoModeSelector(undoClient);
			} else {
				undoMode.reset();
			}
		}
		catch (Exception ex) {
			// Failures are only printed; the undo client may stay as far as it got.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sets the maximum undo history size.
	 * 
	 * @param maxSize The history's maximum size.
	 */
	public void setUndoHistoryMaxSize(int maxSize) {
		// This and the two history methods below need createUndoSession to have run.
		undoClient.setMaxHistorySize(maxSize);
	}
	
	/**
	 * Clears the whole undo history.
	 */
	public void clearUndoHistory() {
		undoClient.clearHistory();
	}
	
	/**
	 * Clears an undo/redo stack by removing elements to a given size.
	 * 
	 * @param size The new history's size.
	 */
	public void pruneUndoHistoryTo(int size) {
		undoClient.pruneHistoryTo(size);
	}
}
