/*
 * Encodes random and fixed bytes with Base64 and decodes them again, covering padding, line
 * splitting and skipped foreign characters.
 */
package info.collide.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * Base64 gives back the bytes it was given, in the standard alphabet.
 */
public class Base64Test
{
  @Test
  public void roundTripWithAndWithoutLineSeparators()
  {
    Random random = new Random(7);
    // The lengths run 0, 37, 74 … 185. Their first three remainders modulo 3 are 0, 1 and 2, so
    // every padding case is covered.
    for (int n = 0; n < 200; n += 37)
    {
      byte[] data = new byte[n];
      random.nextBytes(data);
      assertArrayEquals(data, Base64.decode(Base64.encodeToString(data, true)));
      assertArrayEquals(data, Base64.decodeFast(Base64.encodeToString(data, true)));
      assertArrayEquals(data, Base64.decodeFast(Base64.encodeToString(data, false)));
    }
  }

  @Test
  public void standardAlphabetAndLines()
  {
    // 0xFB 0xFF split into 6-bit groups 62, 63 and 60 (the last filled with zero bits), which
    // gives '+', '/' and '8'. One '=' pads the four-character group.
    assertEquals("TWFu+/8=", Base64.encodeToString(new byte[] { 'M', 'a', 'n', (byte) 0xFB, (byte) 0xFF }, false));
    byte[] data = new byte[100];
    String lines = Base64.encodeToString(data, true);
    // 100 zero bytes make 136 'A' characters, so the first line is a full 76 of them followed by
    // CRLF.
    assertTrue(lines.startsWith(repeat('A', 76) + "\r\n"));
    assertEquals(-1, Base64.encodeToString(data, false).indexOf('\n'));
    // characters outside the alphabet (line breaks of other writers) are skipped
    assertArrayEquals("Man".getBytes(), Base64.decode("TW\nFu"));
  }

  private static String repeat(char c, int n)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < n; i++)
      sb.append(c);
    return sb.toString();
  }
}
