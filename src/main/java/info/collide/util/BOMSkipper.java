package info.collide.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * skips a UTF-8 byte order mark at the start of a stream.
 */
public class BOMSkipper
{
  /** the UTF-8 byte order mark. */
  private final static int[] UTF8_BOM = { 0xEF, 0xBB, 0xBF };

  /** constructor. */
  private BOMSkipper()
  {
  }

  /**
   * wraps a stream so that a leading UTF-8 byte order mark is left out; any
   * other leading bytes are pushed back and read as usual.
   * @param in the stream.
   * @return the stream positioned behind the byte order mark.
   * @throws IOException on read errors.
   */
  public static PushbackInputStream skipBOM(InputStream in) throws IOException
  {
    // The pushback buffer holds exactly three bytes, enough to unread the whole head when it is no
    // byte order mark.
    PushbackInputStream pis = new PushbackInputStream(in, UTF8_BOM.length);
    byte[] head = new byte[UTF8_BOM.length];
    int read = 0;
    int n;
    // read may return fewer bytes than asked for, so it loops until three bytes are read or the
    // stream ends.
    while (read < head.length && (n = pis.read(head, read, head.length - read)) != -1)
      read += n;
    // A stream shorter than three bytes never counts as starting with a mark.
    boolean bom = read == UTF8_BOM.length;
    for (int i = 0; bom && i < read; i++)
      bom = (head[i] & 0xFF) == UTF8_BOM[i];
    // The bytes are dropped only when all three match; any other head is read again by the caller.
    if (!bom && read > 0)
      pis.unread(head, 0, read);
    return pis;
  }
}
