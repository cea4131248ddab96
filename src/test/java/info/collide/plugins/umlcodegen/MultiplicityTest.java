/*
 * Checks how parseMultiplicity reads a lower and an upper bound text into two Integers and how
 * getBracketedMultiplicityString prints bounds. Bad input must throw InvalidMultiplicityException
 * with the exact message shown.
 */
package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;

import org.junit.Test;

/**
 * Reading the multiplicity bounds typed in the editors.
 */
public class MultiplicityTest {

  @Test
  public void boundsAreNumbersStarOrEmpty() throws Exception {
    // A star as upper bound is read as unbounded and comes back as -1.
    assertArrayEquals(new Integer[] { 0, -1 }, StaticMultiplicityHelpers.parseMultiplicity("0", "*"));
    // An empty upper text is read as unbounded too: 3 and empty give {3, -1}.
    assertArrayEquals(new Integer[] { 3, -1 }, StaticMultiplicityHelpers.parseMultiplicity("3", ""));
    assertArrayEquals(new Integer[] { 2, 5 }, StaticMultiplicityHelpers.parseMultiplicity("2", "5"));
    assertEquals("[*]", StaticMultiplicityHelpers.getBracketedMultiplicityString(0, -1));
    // The bounds 1 and 1 give no bracket text at all, while 0 and -1 give [*].
    assertEquals("", StaticMultiplicityHelpers.getBracketedMultiplicityString(1, 1));
  }

  @Test
  public void invalidBoundsAreRefusedWithTheirMessage() {
    String[][] invalid = { { "x", "y" }, { "1..2", "3" }, { "5", "2" } };
    String[] messages = { "Multiplicity String x is not a valid multiplicity.",
        "Multiplicity String 1..2 is not a valid multiplicity.",
        "Lower bound of a multiplicity must not be higher than the upper bound." };
    for (int i = 0; i < invalid.length; i++) {
      try {
        StaticMultiplicityHelpers.parseMultiplicity(invalid[i][0], invalid[i][1]);
        // Reached only when no exception was thrown; the failure names the bounds that were
        // wrongly accepted.
        fail(invalid[i][0] + ".." + invalid[i][1]);
      } catch (InvalidMultiplicityException e) {
        assertEquals(messages[i], e.getLocalizedMessage());
      }
    }
  }
}
