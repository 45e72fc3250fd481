package cn.zenrevik.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
  // Reads a big-endian 32-bit value; returns -1 when fewer than 4 bytes could be read.
  public static long readInt(InputStream in)
    throws IOException
  {
    long size = -1L;
    byte[] size_arr;
    try
    {
      size_arr = new byte[4];
    }
    catch (OutOfMemoryError e) {
      return size;
    }

    if (in.markSupported()) {
      in.mark(4);
    }
    // A short read is continued until 4 bytes are in or the stream ends.
    int count = in.read(size_arr, 0, 4);
    if (count <= 0)
    {
      return -1L;
    }
    while (count < 4)
    {
      int n = in.read(size_arr, count, 4 - count);
      if (n <= 0)
      {
        break;
      }
      count += n;
    }
    if (count < 4)
    {
      if (in.markSupported()) {
        in.reset();
      }
      return -1L;
    }

    // Example: bytes 00 00 01 02 give 258. The masks stop each byte from sign-extending.
    size = (size_arr[0] << 24 & 0xFF000000 | size_arr[1] << 16 & 0xFF0000 | size_arr[2] << 8 & 0xFF00 | size_arr[3] & 0xFF) & 0xFFFFFFFFL;

    return size;
  }

  /**
   * Writes big-endian, the inverse of readInt, and flushes after each value.
   */
  public static void writeInt(OutputStream out, int value)
    throws IOException
  {
    byte[] sizeArr = new byte[4];
    sizeArr[0] = (byte)(value >> 24 & 0xFF);
    sizeArr[1] = (byte)(value >> 16 & 0xFF);
    sizeArr[2] = (byte)(value >> 8 & 0xFF);
    sizeArr[3] = (byte)(value & 0xFF);
    out.write(sizeArr);
    out.flush();
  }
}
