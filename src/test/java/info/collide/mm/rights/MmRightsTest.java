/*
 * Checks MmRights, which holds per-user rights with a default for users that have no rights of
 * their own. Also checks that a RightsMap of such rights makes the round trip through
 * ClassicConverter's XML init message together with the tree.
 */
package info.collide.mm.rights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.collide.mm.jabber.ClassicConverter;
import info.collide.mm.jabber.JabberInitMessage;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.util.logging.Logger;

import org.junit.Test;

public class MmRightsTest {

	@Test
	public void ownRightsOfAUserOverrideTheDefaultUntilRemoved() {
		MmRights rights = new MmRights();
		assertTrue(rights.getUserRightsFor("bob", 4));
		rights.setDefaultRights(1 | 4);
		rights.setUserRights("bob", 1 | 2);
		// The expected results fit the second argument read as a bit position. bob's own 3 has bit
		// 1 but not bit 2. alice has no rights of her own, and the default 5 has bit 2 but not bit
		// 1.
		assertTrue(rights.getUserRightsFor("bob", 1));
		assertFalse(rights.getUserRightsFor("bob", 2));
		assertFalse(rights.getUserRightsFor("alice", 1));
		assertTrue(rights.getUserRightsFor("alice", 2));
		rights.removeExceptionalUser("bob");
		// With his own entry removed, bob falls back to the default 1 | 4 = 5.
		assertEquals(5, rights.getUserRights("bob"));
	}

	@Test
	public void rightsTravelWithTheTreeInTheXmlInitMessage() {
		RightsMap map = new RightsMap();
		MmRights rights = new MmRights();
		rights.setDefaultRights(1);
		rights.setUserRights("bob", 7);
		map.put(new SyncLabel("//node"), rights);
		SyncTree tree = new SyncTree(SyncTree.ROOT, "document");
		tree.addChild(new SyncTree(new SyncLabel("//node"), "node"));
		ClassicConverter converter = new ClassicConverter(Logger.getAnonymousLogger());

		// The tree, the rights map and the two strings are written as one XML message and parsed
		// back by the same converter.
		String xml = converter.convertToXMLMessage(new JabberInitMessage("p1", tree, map, "CollideJabberClient"));
		JabberInitMessage read = converter.convertJabberInitMessageFromXMLString(xml);

		MmRights readRights = read.getRightsMap().get(new SyncLabel("//node"));
		assertEquals(1, readRights.getDefaultRights());
		assertEquals(7, readRights.getUserRights("bob"));
		// Only the one label put into the map comes back.
		assertEquals(1, read.getRightsMap().size());
		assertEquals("node", read.getSyncTree().childAt(0).getObject());
	}
}
