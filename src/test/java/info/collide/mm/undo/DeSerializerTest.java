/*
 * Checks DeSerializer's copies: a nested list's copy is equal to the original but holds its own
 * inner list, and a serialize-then-deserialize round trip gives an equal list. Null, or a list
 * holding a plain Object, yields null rather than a copy.
 */
package info.collide.mm.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;

public class DeSerializerTest {

    @Test
    public void copiesShareNothingWithTheOriginal() throws Exception {
        ArrayList<ArrayList<String>> original = new ArrayList<ArrayList<String>>();
        original.add(new ArrayList<String>());
        @SuppressWarnings("unchecked")
        ArrayList<ArrayList<String>> copy = (ArrayList<ArrayList<String>>) DeSerializer.makeIndependentCopy(original);
        assertEquals(original, copy);
        // The inner lists are not the same object, so the copy is deep.
        assertNotSame(original.get(0), copy.get(0));
        assertEquals(original, DeSerializer.deserializeObject(DeSerializer.serializeObject(original)));
    }

    @Test
    public void nullAndUnserializableObjectsGiveNoCopy() {
        assertNull(DeSerializer.makeIndependentCopy(null));
        ArrayList<Object> holder = new ArrayList<Object>();
        holder.add(new Object());
        // ArrayList itself is Serializable, but the plain Object inside it is not, so no copy can
        // be made and null comes back.
        assertNull(DeSerializer.makeIndependentCopy((Serializable) holder));
    }
}
