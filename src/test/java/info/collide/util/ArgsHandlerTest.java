/*
 * Parses options written as -name or -name=value; getIntValue falls back to its default when the
 * option is absent or its value is not a number.
 */
package info.collide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArgsHandlerTest {

    @Test
    public void optionsAndValues() {
        ArgsHandler args = new ArgsHandler(new String[] { "-r=1234", "-c", "-l=x" });
        // The value 1234 wins over the default 7777 because -r is present.
        assertEquals(1234, args.getIntValue("r", 7777));
        assertTrue(args.contains("c"));
        assertFalse(args.contains("p"));
        // missing or not a number: the default
        assertEquals(3, args.getIntValue("l", 3));
        assertEquals(3, args.getIntValue("d", 3));
    }
}
