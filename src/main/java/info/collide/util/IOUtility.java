package info.collide.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * reads and writes whole files as byte arrays.
 */
public class IOUtility
{
  /** constructor. */
  private IOUtility()
  {
  }

  /**
   * reads the whole content of a file.
   * @param file the file.
   * @return the bytes of the file.
   * @throws IOException on read errors.
   */
  public static byte[] readBytes(File file) throws IOException
  {
    // The private readBytes closes the stream, also when reading fails.
    return readBytes(new FileInputStream(file));
  }

  /**
   * reads the whole content of a file.
   * @param filename the name of the file.
   * @return the bytes of the file.
   * @throws IOException on read errors.
   */
  public static byte[] readBytes(String filename) throws IOException
  {
    return readBytes(new File(filename));
  }

  /**
   * reads the whole content behind a URL.
   * @param url the URL.
   * @return the bytes read.
   * @throws IOException on read errors.
   */
  public static byte[] readBytes(URL url) throws IOException
  {
    // The stream behind the URL is closed by the private readBytes.
    return readBytes(url.openStream());
  }

  /**
   * writes bytes into a file, replacing its content.
   * @param file the file.
   * @param data the bytes to write.
   * @throws IOException on write errors.
   */
  public static void writeBytes(File file, byte[] data) throws IOException
  {
    // FileOutputStream creates the file or truncates it, so a failed write can leave it empty or
    // partly written.
    OutputStream out = new FileOutputStream(file);
    try
    {
      out.write(data);
    }
    finally
    {
      // The file is closed in finally, even when the write fails.
      out.close();
    }
  }

  /** reads a stream to its end and closes it. */
  private static byte[] readBytes(InputStream in) throws IOException
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      // read returns -1 only at the end of the stream; only the first n bytes of the buffer are
      // valid.
      while ((n = in.read(buffer)) != -1)
        out.write(buffer, 0, n);
      return out.toByteArray();
    }
    finally
    {
      // Closes the stream it was given, so the caller must not read from it again.
      in.close();
    }
  }
}
