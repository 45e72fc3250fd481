/*
 * Handles uncaught exceptions by writing a crash log, reporting the stack trace and notifying
 * player listeners, then passing the exception to the recorded previous handler and killing the
 * process. writeLogFile builds each log in one shared static buffer: a header of device and
 * run-time details, the given content, then every message queued through pushAdditionalInfo. The
 * same writer also stores non-crash logs in a second directory with a different default file name.
 */
package cn.zenrevik.base.util;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.AppLog;
import listener.CombinedPlayerListener;
import app.log.LogReporter;
import app.manager.ServiceHub;
import event.EventBus;
import event.EventType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Stack;

public final class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  private static final String logDirPrefix = PathUtils.getDirectory(8);
  /**
   * Messages queued by pushAdditionalInfo, waiting to be appended to the next log written.
   */
  private static Stack<String> additionalInfoStack = new Stack();
  /**
   * One buffer reused for every log; writeLogFile appends to it and clears it after writing.
   */
  private static StringBuilder logBuffer = new StringBuilder(2048);
  private static Thread.UncaughtExceptionHandler defaultHandler;
  /**
   * Written into each log header as LOCKSCREEN_VISIBLE.
   */
  public static boolean lockScreenVisible = false;
  public static boolean pendingFlag = false;

  /**
   * With bcrash true the file goes under the crash directory, otherwise under
   * PathUtils.getDirectory(12); an empty filename is replaced by a timestamp followed by crash.log
   * or _ofl.txt. Every failure while building or writing is swallowed.
   */
  public static void writeLogFile(String logcontent, String filename, boolean bcrash) {
    String pathName = "";
    KwDate kwdate = new KwDate();

    if (bcrash) {
      if (TextUtils.isEmpty(filename)) {
        filename = kwdate.toFormatString("yyyy-MM-dd_HH-mm-ss") + "crash.log";
      }
      pathName = logDirPrefix + filename;
    } else {
      if (TextUtils.isEmpty(filename)) {
        filename = kwdate.toFormatString("yyyy-MM-dd_HH-mm-ss") + "_ofl.txt";
      }

      pathName = PathUtils.getDirectory(12) + filename;
    }
    try
    {
      // Each header field goes on its own line; an exception while gathering them is caught so the
      // file is still written.
      logBuffer.append("TIME:").append(kwdate.toDateTimeString());
      logBuffer.append("\n").append("VERSION:").append(DeviceUtils.version);
      logBuffer.append("\n").append("UID:").append(DeviceUtils.getAppUid());
      logBuffer.append("\n").append("RUN_TIME(s):").append((System.currentTimeMillis() - App.getStartTime()) / 1000L);
      logBuffer.append("\n").append("COVER_INSTALL:").append(DeviceUtils.versionChanged);
      logBuffer.append("\n").append("MODEL:").append(Build.MODEL);
      logBuffer.append("\n").append("PRODUCT:").append(Build.PRODUCT);
      logBuffer.append("\n").append("SDK:").append(Build.VERSION.SDK);
      logBuffer.append("\n").append("CPU:").append(Build.CPU_ABI);
      logBuffer.append("\n").append("IP:").append(DeviceUtils.buildTag);
      logBuffer.append("\n").append("LOCKSCREEN_VISIBLE:").append(lockScreenVisible);
      logBuffer.append("\n").append("MAX_MEM:").append(Runtime.getRuntime().maxMemory());

      if (bcrash)
        logBuffer.append("\n").append("EXCEPTION:");
      else {
        logBuffer.append("\n").append("OFFLINE_LOG:");
      }

      logBuffer.append("\n").append(logcontent);
    }
    catch (Throwable ex)
    {
    }
    int i = 0;
    // Draining the stack writes each queued message once; pop order puts the most recently pushed
    // message first, numbered from 1.
    while (!additionalInfoStack.isEmpty())
      try {
        logBuffer.append("\n").append(new StringBuilder().append("ADDITIONALINFO ").append(++i).append(":").toString());
        logBuffer.append("\n").append(additionalInfoStack.pop());
      }
      catch (Throwable localThrowable1) {
      }
    logBuffer.append("\n");
    try
    {
      File file = new File(pathName);

      FileOutputStream fos = new FileOutputStream(file);
      try
      {
        IoUtils.writeString(fos, logBuffer.toString());
      } finally {
        if (fos != null)
          fos.close();
      }
      // Cleared only after the file is written; when writing throws, the buffered text remains and
      // precedes the next log's header.
      logBuffer.delete(0, logBuffer.length());
    }
    catch (Throwable ex)
    {
    }
  }

  /**
   * Prefixes the message with the current timestamp and keeps it for the next writeLogFile call;
   * any failure is ignored.
   */
  public static void pushAdditionalInfo(String info)
  {
    try
    {
      KwDate kwdate = new KwDate();
      String time = kwdate.toFormatString("yyyy-MM-dd_HH-mm-ss");
      time += info;
      additionalInfoStack.push(time);
    }
    catch (Throwable ex)
    {
    }
  }

  /**
   * Records the current default handler so uncaughtException can pass each exception on to it.
   */
  public static void installHandler() {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  /**
   * Unless the app is already exiting, logs and writes the stack trace, reports it, and calls
   * playMusic with "Crash" when player events exist; errors in these steps are swallowed.
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    try
    {
      if (!App.isExiting()) {
        System.gc();
        String exportStr = StringUtils.getStackTraceString(ex);

        AppLog.logError("KwExceptionHandler", "程序出现崩溃，错误信息如下:" + exportStr);

        writeLogFile(exportStr, "crash.log", true);
        LogReporter.reportEvent(exportStr);
        if (ServiceHub.getPlayerEvents() != null) {
          ServiceHub.getPlayerEvents().playMusic("Crash", true);

          AppLog.logInfo("KwExceptionHandler", "crash PLAY_MUSIC");
        }
      }
    } catch (Throwable localThrowable) {
    }
    finally {
      // In the finally block, so listeners get onAppCrash synchronously even if logging threw;
      // each listener's exception is caught so one cannot stop the shutdown.
      EventBus.getInstance().syncNotify(EventType.PLAYER_OBSERVER, new EventBus.EventCallback<CombinedPlayerListener>() {
        @Override
        public void call() {
          try {
            ob.onAppCrash();
          }
          catch (Throwable localThrowable)
          {
          }
        }
      });
      // Both branches kill the process; a recorded handler sees the exception first.
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, ex);
        Process.killProcess(Process.myPid());
        System.exit(1);
      } else {
        Process.killProcess(Process.myPid());
        System.exit(1);
      }
    }
  }
}
