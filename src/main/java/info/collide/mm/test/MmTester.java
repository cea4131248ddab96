package info.collide.mm.test;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.MmServer;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

/**
 * Regularly writes and reads values from the server and prints some
 * information. This is only exemplary and of course your application
 * must not necessary be built like this.
 */
public class MmTester extends Thread
{

	private final String USER_NAME = "MmTester";

	private String serverName = "localhost";

	private int serverPort = MmServer.SERVER_REGISTRY_PORT;

	private String sessionName = "MmTest_Session";

	private MmClient mmClient;

	private SyncLabel sessionLabel = null;
	
	private SyncLabel testLabel = null;

	private int testCount = 0;

	@Override
	public void run()
	{
		try
		{
			log("Connecting to " + serverName + " on port " + serverPort + " as user " + USER_NAME + "...");
			mmClient = new MmClient(serverName, USER_NAME, serverPort);
			sessionLabel = new SyncLabel(sessionName);
			log("Creating session " + sessionName);
			// Setup failures are only printed; the test loop still starts, and with mmClient or
			// testLabel left null, doTest will throw.
			mmClient.createSession(sessionLabel, true);
						
			SyncTree root = new SyncTree(SyncTree.ROOT, new String(USER_NAME));
			SyncLabel label1 = mmClient.newChildLabel(SyncTree.ROOT);
			// Labels are drawn from the client in parent-then-child order, so each child label
			// derives from its parent's.
			SyncTree tree1 = new SyncTree(label1, new String("Tests"));
			for(int i = 0; i < 3; i++)
			{
				SyncLabel subLabel = mmClient.newChildLabel(label1);
				SyncTree subTree = new SyncTree(subLabel, new String("Second Level Item"));
				tree1.addChild(subTree);
			}
			root.addChild(tree1);
			
			// The test node is added after the three fixed children, so its own child count starts
			// at zero.
			testLabel = mmClient.newChildLabel(label1);
			SyncTree testTree = new SyncTree(testLabel, new String("Third Level Items"));
			tree1.addChild(testTree);			
			
			// The whole hierarchy is written in one call after it is fully built locally.
			mmClient.writeSyncTree(root);
		}
		catch (Exception excp)
		{
			excp.printStackTrace();
		}
		
		// Each round waits 2000 ms; interrupting while asleep ends the thread through the catch
		// below.
		while (!isInterrupted())
		{
			doTest();
			try
			{
				Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
				log("Got interrupted. Aborting.");
				return;
			}
		}
	}

	/**
	 * Run one test: Read the test tree from the server, add a child item, and write it back.
	 * Print some information for every run and abort the test, if the results are incorrect.
	 */
	private void doTest()
	{
		String test = "Test-" + testCount;
		System.out.println("Running " + test + " ...");
		long start = System.currentTimeMillis();
		
		SyncTree tree = mmClient.readSyncTree(testLabel);
		SyncTree testTree = new SyncTree(mmClient.newChildLabel(testLabel), test);
		// The test child gets a new label under testLabel, and the final check compares against
		// that label.
		tree.addChild(testTree);
		mmClient.writeSyncTree(tree);
		testCount++;
		
		long diff = System.currentTimeMillis() - start;
		System.out.println("Reading+Writing took: " + diff + " ms");

		SyncTree tree2 = mmClient.readSyncTree(testLabel);
		// After n successful runs the tree must hold exactly n children; a mismatch only sets the
		// interrupt flag, so this run continues.
		if (tree2.getChildCount() != testCount)
		{
			log("Wrong number of items in tree. Should be " + testCount + " is " + tree2.getChildCount());
			// Interrupting itself stops the loop at the next check, or in sleep, which throws at
			// once.
			this.interrupt();
		}
		// If the tree came back empty, getChildCount()-1 is -1 and the get throws.
		SyncTree writtenTree = tree2.getChildren().get(tree2.getChildCount()-1);
		if (!writtenTree.getLabel().equals(testTree.getLabel()))
		{
			log("Last item is not the test item. Should be " + testTree.getLabel() + " is " + writtenTree.getLabel());
			this.interrupt();
		}
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public int getServerPort()
	{
		return serverPort;
	}

	public void setServerPort(int serverPort)
	{
		this.serverPort = serverPort;
	}

	public String getSessionName()
	{
		return sessionName;
	}

	public void setSessionName(String sessionName)
	{
		this.sessionName = sessionName;
	}

	public SyncLabel getSessionLabel()
	{
		return sessionLabel;
	}

	/**
	 * Log message
	 * 
	 * @param s
	 *            message
	 */
	private void log(String s)
	{
		System.out.println(USER_NAME + ": " + s);
	}

	public static void main(String[] args)
	{
		MmTester mmTester = new MmTester();
		// The test runs on its own thread until interrupted; configure server, port and session
		// before start.
		mmTester.start();
	}
}
