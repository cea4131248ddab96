package info.collide.util;

/**
 * encodes and decodes bytes in the standard Base64 alphabet (RFC 2045).
 */
public class Base64
{
  /** constructor. */
  private Base64()
  {
  }

  /**
   * encodes bytes to a Base64 string.
   * @param data the bytes.
   * @param lineSep true to break the text into lines of 76 characters
   * separated by CRLF.
   * @return the encoded text.
   */
  public static String encodeToString(byte[] data, boolean lineSep)
  {
    // The MIME encoder breaks lines at 76 characters with CRLF. The basic encoder writes one line.
    if (lineSep)
      return java.util.Base64.getMimeEncoder().encodeToString(data);
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  /**
   * decodes a Base64 string; line separators and other characters outside
   * the alphabet are skipped.
   * @param s the encoded text.
   * @return the bytes.
   */
  public static byte[] decode(String s)
  {
    // The MIME decoder skips characters outside the alphabet, such as line separators, instead of
    // throwing.
    return java.util.Base64.getMimeDecoder().decode(s);
  }

  /**
   * decodes a Base64 string written by encodeToString, with or without line
   * separators.
   * @param s the encoded text.
   * @return the bytes.
   */
  public static byte[] decodeFast(String s)
  {
    // This uses the same decoder as decode, so both accept the same input.
    return java.util.Base64.getMimeDecoder().decode(s);
  }
}
