/*
 * In debug configuration only, a false expression queues the message for the crash log and then
 * throws an Error.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

public class AssertUtils
{
  public static void assertTrue(boolean expression, String message)
  {
    if (!expression)
      if (App.IS_DEBUG_CONFIG) {
        if (message != null) {
          CrashHandler.pushAdditionalInfo(message);
        }

        throw new Error(message);
      }
  }
}
