/*
 * Runs the shared plug-in checks of CouplingTest over XMPP, with the two programs
 * JabberCouplingTest starts before this class and stops after it. Each test passes a callable that
 * creates and joins one more program each time it is called.
 */
package info.collide.freestyler.coupling;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-ins a program loaded before it joins, over XMPP, with the two programs of
 * JabberCouplingTest.
 */
public class JabberPluginsTest {

	@BeforeClass
	public static void start() throws Exception {
		JabberCouplingTest.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		JabberCouplingTest.stop();
	}

	static Callable<Object> createAndJoin() {
		return () -> {
			// The nanoTime suffix gives each joiner its own name, so repeated calls don't join
			// under the same one.
			JabberCouplingTest.createAndJoin("joiner" + System.nanoTime());
			return null;
		};
	}

	@Test
	public void pluginLoadedByTheJoinerReachesTheOther() throws Exception {
		CouplingTest.joinersPluginReachesTheOther(JabberCouplingTest.a, JabberCouplingTest.b, createAndJoin());
	}

	@Test
	public void pluginRemovedByTheJoinerGoesOnTheOther() throws Exception {
		CouplingTest.joinersPluginGoesOnTheOther(JabberCouplingTest.a, JabberCouplingTest.b, createAndJoin());
	}
}
