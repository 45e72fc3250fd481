/*
 * Decodes byte arrays into strings in a named charset.
 */
package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;

public final class StringDecoder
{
  /**
   * Null bytes or a null or empty charset name throw IllegalArgumentException; an unsupported
   * charset falls back to the platform default charset instead of failing.
   */
  public static String decodeRange(byte[] bytes, int start, int length, String enc) {
    if (bytes == null) {
      throw new IllegalArgumentException("Parameter may not be null");
    }
    if ((enc == null) || (enc.length() == 0)) {
      throw new IllegalArgumentException("charset may not be null or empty");
    }

    try
    {
      return new String(bytes, start, length, enc);
    }
    catch (UnsupportedEncodingException e) {
    }
    return new String(bytes, start, length);
  }

  /**
   * Decodes the whole array.
   */
  public static String decode(byte[] bytes, String enc)
  {
    if (bytes == null) {
      throw new IllegalArgumentException("Parameter may not be null");
    }
    return decodeRange(bytes, 0, bytes.length, enc);
  }
}
