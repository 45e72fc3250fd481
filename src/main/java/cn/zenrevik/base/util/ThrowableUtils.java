/*
 * Gives a throwable's message, or "" when the throwable or its message is null.
 */
package cn.zenrevik.base.util;

public class ThrowableUtils
{
  public static String getMessageOrEmpty(Throwable error)
  {
    return (error != null) && (error.getMessage() != null) ? error.getMessage() : "";
  }
}
