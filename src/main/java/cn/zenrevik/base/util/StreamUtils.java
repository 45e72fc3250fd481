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
    return IoUtils.readBigEndianInt(in);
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
