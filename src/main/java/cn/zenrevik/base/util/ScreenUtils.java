/*
 * Screen and mode checks, mostly deciding whether the UI runs in portrait. resolvePortrait tests a
 * forced-portrait config, then a round screen, and otherwise reads the orientation of the top
 * activity or the application, storing it in orientationCache.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;
import settings.AppSettings;
import prefs.PrefsStore;

public class ScreenUtils extends DeviceUtils
{
  /**
   * Last orientation read by resolvePortrait; -1 means none has been read yet.
   */
  private static int orientationCache = -1;

  /**
   * Runs the runnable on the calling thread; null is ignored.
   */
  public static void runSafely(Runnable runnable) {
    if (runnable == null) {
      return;
    }

    runnable.run();
  }

  /**
   * Portrait as 1, otherwise 0.
   */
  public static int getPortraitFlag()
  {
    return isPortraitMode() ? 1 : 0;
  }

  /**
   * The fullScreen setting, on when absent, only picks the default used when key_set_full_screen
   * has not been stored.
   */
  public static boolean isFullScreenEnabled() {
    boolean debugConfigForceFullScreen = AppSettings.getInstance().getBoolean("fullScreen", true);
    if (debugConfigForceFullScreen)
    {
      return PrefsStore.getBoolean("", "key_set_full_screen", true);
    }
    return PrefsStore.getBoolean("", "key_set_full_screen", false);
  }

  /**
   * Round-screen detection needs API 23; older versions report false.
   */
  public static boolean isScreenRound2()
  {
    if (Build.VERSION.SDK_INT >= 23) {
      return KwApp.getInstance().getResources().getConfiguration().isScreenRound();
    }

    return false;
  }

  public static boolean isScreenSwitchEnabled()
  {
    // The stored value is read, but screen switching is always treated as enabled.
    PrefsStore.getBoolean("appconfig", "key_is_screen_switch", false);
    return true;
  }

  public static boolean isSystemApp(Context ctx, String packageName)
  {
    PackageManager pkgMgr = ctx.getPackageManager();
    try {
      ApplicationInfo applInfo = pkgMgr.getApplicationInfo(packageName, 0);

      // An unknown package or any error yields false.
      return (applInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
    } catch (Exception e) {
    }
    return false;
  }

  public static boolean isPortraitMode()
  {
    return resolvePortrait(isScreenSwitchEnabled(), KwApp.getInstance());
  }

  public static boolean resolvePortrait(boolean isScreenSwitchEnabled, Context ctx) {
    boolean screenSwitchEnabled = isScreenSwitchEnabled();
    if (PortraitConfig.isForcePortrait()) {
      return true;
    }
    if (isScreenRound2()) {
      return true;
    }
    // -1 reads the current orientation, 0 answers landscape at once.
    int priMode = screenSwitchEnabled ? -1 : 0;

    switch (priMode)
    {
    case 0:
      return false;
    case -1:
      // Orientation is taken from the top context, or the application when none is available.
      if ((screenSwitchEnabled) || (orientationCache == -1)) {
        Context topContext = ActivityTracker.getInstance().getTopContext();
        Context ctx2 = topContext == null ? KwApp.getInstance() : topContext;
        orientationCache = ctx2.getResources().getConfiguration().orientation;
      }

      // Android's Configuration uses 2 for landscape and 1 for portrait; any other value, such as
      // undefined, counts as not portrait.
      if (orientationCache == 2) {
        return false;
      }

      return orientationCache == 1;
    default:
      return true;
    }
  }
}
