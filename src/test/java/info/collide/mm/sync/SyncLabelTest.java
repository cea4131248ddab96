/*
 * Checks SyncLabel's parent chain from a path up to SyncTree.ROOT and then to an empty label, and
 * checks that two labels for the same path act as equal map keys.
 */
package info.collide.mm.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SyncLabelTest {

    @Test
    public void parentsLeadToTheRootAndThenToTheEmptyLabel() {
        SyncLabel l = new SyncLabel("/a/b");
        assertEquals(new SyncLabel("/a"), l.getParentLabel());
        assertEquals(SyncTree.ROOT, l.getParentLabel().getParentLabel());
        assertTrue(SyncTree.ROOT.getParentLabel().isEmpty());
        // clients name the root's children "/" + "/" + id
        assertEquals(SyncTree.ROOT, new SyncLabel("//id").getParentLabel());
        // a session label has no parent
        assertTrue(new SyncLabel("Session").getParentLabel().isEmpty());
    }

    @Test
    public void labelsWithTheSamePathAreTheSameKey() {
        Map<SyncLabel, String> map = new HashMap<SyncLabel, String>();
        map.put(new SyncLabel("/a"), "x");
        // A label rebuilt from another label's toString must compare and hash equal, so it finds
        // the entry put under the first.
        assertEquals("x", map.get(new SyncLabel(new SyncLabel("/a").toString())));
    }
}
