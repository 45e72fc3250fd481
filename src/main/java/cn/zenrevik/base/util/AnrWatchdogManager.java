/*
 * Keeps a single ANR watchdog thread: start posts an event-bus task that, under the class lock,
 * stops any live watchdog and starts a fresh one.
 */
package cn.zenrevik.base.util;

import com.github.anrwatchdog.ANRWatchDog;

import event.EventBus;

public class AnrWatchdogManager
{
  private static volatile ANRWatchDog anrWatchdog;

  public static boolean isRunning() {
    return (anrWatchdog != null) && (anrWatchdog.isAlive());
  }

  public static void start()
  {
    EventBus.getInstance().post(new EventBus.Task()
    {
      @Override
      public void call()
      {
        // Takes the same class lock that stop holds, so a concurrent stop cannot act between the
        // old thread's interrupt and the new one's start.
        synchronized (AnrWatchdogManager.class) {
          stop();
          anrWatchdog = new ANRWatchDog();
          anrWatchdog.start();
        }
      }
    });
  }

  public static synchronized void stop()
  {
    if (isRunning()) {
      anrWatchdog.interrupt();
      anrWatchdog = null;
    }
  }
}
