/*
 * Recognizes debug commands typed as search keywords and runs them. handleBackDoorCommand compares
 * the keyword against each command in turn and performs the matching action. It reports the result
 * through a dialog when an Activity is available, or a toast otherwise, and returns true; an
 * unmatched keyword returns false so the caller can search normally. Screen diagnostics come from
 * describeScreen, which builds a multi-line report from display metrics, window insets and
 * dimension resources, with dpiBucket supplying the density label. Commands with an argument after
 * their prefix pass the whole keyword to configureTestHost or setSdkVersion, which strip the
 * prefix and parse the rest.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import sdk.login.AidlSdkVersionManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import debug.MusicDebugUtil;
import prefs.PrefsStore;
import app.manager.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索后门命令工具类
 */
public class SearchBackDoorUtils {
    /**
     * Maps a densityDpi value to the standard Android bucket name using inclusive upper bounds.
     * For example, 420 passes the 320 check and lands in xxhdpi, while anything above 640 is
     * reported as other.
     */
    @NonNull
    private static String dpiBucket(int dpi) {
        if (dpi <= 160) return "mdpi";
        if (dpi <= 240) return "hdpi";
        if (dpi <= 320) return "xhdpi";
        if (dpi <= 480) return "xxhdpi";
        if (dpi <= 640) return "xxxhdpi";
        return "other";
    }

    /**
     * Builds the report section by section. Each block that touches the display or window sits in
     * its own try, so a failure there silently drops only that block. A null Activity yields a
     * fixed message instead of a report.
     */
    public static String describeScreen(Activity activity) {
        if (activity == null) {
            return "activity is null";
        }
        StringBuilder sb = new StringBuilder();
        try {
            Display display;
            // Activity.getDisplay exists only from API 30; older versions go through the
            // WindowManager's default display.
            if (Build.VERSION.SDK_INT >= 30) {
                display = activity.getDisplay();
            } else {
                display = activity.getWindowManager().getDefaultDisplay();
            }
            if (display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                // getMetrics reports the size available to the app, which can exclude system
                // decorations, unlike getRealMetrics further down.
                display.getMetrics(metrics);
                DisplayManager dm = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
                Display[] displays = dm.getDisplays();

                // The display name and id are printed only on multi-display systems, followed by
                // the display count minus one.
                if (displays.length > 1) {
                    sb.append("屏幕:").append(display.getName())
                            .append(display.getDisplayId())
                            .append("/").append((displays.length - 1))
                            .append(",");
                }
                sb.append("分辨率:")
                        .append(metrics.widthPixels).append("x").append(metrics.heightPixels);
                //尺寸。勾股弦
                float widthInches = metrics.xdpi != 0 ? (float) metrics.widthPixels / metrics.xdpi : 0;
                float heightInches = metrics.ydpi != 0 ? (float) metrics.heightPixels / metrics.ydpi : 0;
                double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
                sb.append(",尺寸:").append(String.format("%.2f", diagonalInches));
                //宽高比
                float ratio = metrics.heightPixels != 0 ? (float) metrics.widthPixels / (float) metrics.heightPixels : 0;
                sb.append(",比例:").append(String.format("%.2f", ratio));
            }
        } catch (Exception ignored) {
        }
        sb.append("\nDecorView:");
        try {
            // A view reports 0x0 until it has been laid out, so calling this before the first
            // layout shows zeros here.
            View view = activity.getWindow().getDecorView();
            sb.append(view.getWidth()).append("x").append(view.getHeight());
        } catch (Exception e) {
        }
        try {
            Display display;
            if (Build.VERSION.SDK_INT >= 30) {
                display = activity.getDisplay();
            } else {
                display = activity.getWindowManager().getDefaultDisplay();
            }
            if (display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics includes areas such as system bars, so this line can differ from
                // the resolution printed above.
                display.getRealMetrics(metrics);

                sb.append("\n物理分辨率:").append(metrics.widthPixels).append("x").append(metrics.heightPixels);
                //屏幕尺寸。勾股弦
                float widthInches = metrics.xdpi != 0 ? (float) metrics.widthPixels / metrics.xdpi : 0;
                float heightInches = metrics.ydpi != 0 ? (float) metrics.heightPixels / metrics.ydpi : 0;
                double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
                sb.append(",屏幕尺寸:").append(String.format("%.2f", diagonalInches)).append("英寸");
                //物理宽高比
                float physicalRatio = metrics.heightPixels != 0 ? (float) metrics.widthPixels / (float) metrics.heightPixels : 0;
                sb.append(",屏幕比例:").append(String.format("%.2f", physicalRatio));
            }
        } catch (Exception ignored) {
        }
        // Unlike the blocks above, these resource reads are not inside a try, so an exception here
        // reaches the caller.
        Resources res = activity.getResources();
        // The line is skipped when the current layout has no view with the root_view id.
        View rootView = activity.findViewById(R.id.root_view);
        if (rootView != null) {
            sb.append("\nrootView:");
            sb.append(rootView.getWidth()).append("x").append(rootView.getHeight());
        }
        sb.append("\nresources.displayMetrics:");
        sb.append(res.getDisplayMetrics().widthPixels).append("x").append(res.getDisplayMetrics().heightPixels);

        // getDimension returns pixels after applying the current density, so these values show how
        // the dimension resources scale on this screen.
        sb.append("\nheight 1:").append(res.getDimension(R.dimen.root_top_height));
        sb.append(" padding 1: ").append(res.getDimension(R.dimen.root_padding_top));

        sb.append("\nx720:").append(res.getDimension(R.dimen.x720))
                .append(" y1280:").append(res.getDimension(R.dimen.y1280));
        // 应用内显示区域 (安全区域内)
        try {
            Rect visibleFrame = new Rect();
            // getWindowVisibleDisplayFrame gives the part of the screen not covered by system
            // windows; the ratio below is computed from it.
            View decorView = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
            if (decorView != null) {
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                sb.append("\n应用显示区域:").append(visibleFrame.width()).append("x").append(visibleFrame.height());
                // Root insets are null while the view is detached; the bar sizes are then omitted,
                // but the ratio is still printed.
                WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(decorView);
                if (windowInsets != null) {
                    androidx.core.graphics.Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                    androidx.core.graphics.Insets navBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    sb.append(",状态栏:").append(statusBarInsets.top);
                    sb.append(",导航栏:").append(navBarInsets.bottom);
                }
                //显示比例
                float visibleRatio = visibleFrame.height() != 0 ? (float) visibleFrame.width() / (float) visibleFrame.height() : 0;
                sb.append(",显示比例:").append(String.format("%.2f", visibleRatio));
            }
        } catch (Exception ignored) {
        }
        // densityDpi is printed together with its bucket name from dpiBucket.
        int dpi = res.getDisplayMetrics().densityDpi;
        sb.append("\ndDpi:").append(dpi).append(" (").append(dpiBucket(dpi)).append(")");
        sb.append(",sDensity:").append(res.getDisplayMetrics().scaledDensity);
        sb.append(",density:").append(res.getDisplayMetrics().density);
        sb.append("打包时间:").append("2025-09-10");
        sb.append(",版本:").append(71821);
        sb.append(",devId:").append(DeviceUtils.getDeviceKey());
        sb.append(",appUid:").append(DeviceUtils.getAppUid());

        return sb.toString();
    }

    /**
     * 处理搜索后门命令
     * 
     * @param activity
     *            当前Activity
     * @param keyword
     *            搜索关键字
     * @return true表示命令已处理，false表示不是后门命令
     */
    public static boolean handleBackDoorCommand(final Activity activity, String keyword) {
        // ### - 屏幕信息
        if ("###".equals(keyword)) {
            // Without an Activity no dialog can be shown, so the command is reported as unhandled
            // and the keyword falls through to a normal search.
            if (activity == null) {
                KwLog.logWarn("SearchBackDoorUtils", "activity is null");
                return false;
            }
            DialogUtils.showAlertDialog(activity, "KwCarInfo", describeScreen(activity), "确定",
                null);
            return true;
        }

        // ###l - 开关日志
        if ("###l".equals(keyword)) {
            // Any positive level counts as on. The toggle either turns logging fully off, or sets
            // level 31 with logcat output, and stores the resulting flag under key_debug_logcat.
            if (MusicDebugUtil.getLogLevel() > 0) {
                MusicDebugUtil.setLogLevel(0);
                MusicDebugUtil.setLogcatEnabled(false);
                if (activity != null) {
                    DialogUtils.showAlertDialog(activity, "KwCarInfo", "log已关闭", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                }
                KwLog.logInfo("SearchBackDoorUtils", "log已关闭");
                PrefsStore.putBoolean("appconfig", "key_debug_logcat", false, false);
            } else {
                MusicDebugUtil.setLogLevel(31);
                MusicDebugUtil.setLogcatEnabled(true);
                if (activity != null) {
                    DialogUtils.showAlertDialog(activity, "KwCarInfo", "log已打开", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                }
                KwLog.logInfo("SearchBackDoorUtils", "log已打开");
                PrefsStore.putBoolean("appconfig", "key_debug_logcat", true, false);
            }
            return true;
        }

        // ###w - 开关WatchDog
        if ("###w".equals(keyword)) {
            // Toggles based on the watchdog's current running state, so entering the command
            // repeatedly alternates between stop and start.
            if (AnrWatchdogManager.isRunning()) {
                AnrWatchdogManager.stop();
                if (activity != null) {
                    DialogUtils.showAlertDialog(activity, "KwCarInfo", "watchDog已关闭", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                }
                KwLog.logInfo("SearchBackDoorUtils", "watchDog已关闭");
            } else {
                AnrWatchdogManager.start();
                if (activity != null) {
                    DialogUtils.showAlertDialog(activity, "KwCarInfo", "watchDog已打开", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                }
                KwLog.logInfo("SearchBackDoorUtils", "watchDog已打开");
            }
            return true;
        }

        // #vip - 显示会员信息
        if ("#vip".equals(keyword)) {
            // These defaults stay in place when no user info exists, so the report then shows
            // empty ids and false flags.
            String uid = "";
            String sid = "";
            boolean carvip = false;
            boolean login = false;
            boolean isvip = false;
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            if (userInfo != null) {
                uid = String.valueOf(userInfo.getUid());
                sid = userInfo.getSid();
                // The isCarVip line reports isLoginSession and the login line reports isLoggingIn,
                // exactly as assigned here.
                carvip = UserInfoHelper.isLoginSession();
                login = UserInfoHelper.isLoggingIn();
                isvip = UserInfoHelper.isVip();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("uid: ").append(uid).append("\r\n");
            builder.append("sid:").append(sid).append("\r\n");
            builder.append("isvip: ").append(isvip).append("\r\n");
            builder.append("isCarVip:").append(carvip).append("\r\n");
            builder.append("login:").append(login);
            if (activity != null) {
                DialogUtils.showAlertDialog(activity, "KwCarInfo", builder.toString(), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                // Without an Activity the same text goes to a toast instead.
                ToastUtil.showToast(builder.toString());
            }
            return true;
        }

        // #testhttp - 测试HTTP
        if (!TextUtils.isEmpty(keyword) && keyword.contains("#testhttp")) {
            if (activity == null) {
                KwLog.logWarn("SearchBackDoorUtils", "activity IS NULL");
                return false;
            }
            // For example, '#testhttp  abc ' leaves 'abc'; any text before the command stays part
            // of the URL.
            String url = keyword.replaceFirst("#testhttp", "").trim();
            // The callback fills the Intent passed in by IntentLauncher with the URL and type
            // extras.
            IntentLauncher.launch(activity, intent -> putTestUrlExtra(url, intent));
            return true;
        }

        // ###debug - 切换到测试环境
        if ("###debug".equals(keyword)) {
            // Puts KwApp into its debug environment; ###release below sets the same flag back to
            // false.
            KwApp.getInstance().setDebug(true);
            if (activity != null) {
                DialogUtils.showAlertDialog(activity, "KwCarInfo", "已经设置为测试环境", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                ToastUtil.showToast("已经设置为测试环境");
            }
            return true;
        }

        // ###release - 切换到正式环境
        if ("###release".equals(keyword)) {
            KwApp.getInstance().setDebug(false);
            if (activity != null) {
                DialogUtils.showAlertDialog(activity, "KwCarInfo", "已经设置为正式环境", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                ToastUtil.showToast("已经设置为正式环境");
            }
            return true;
        }

        // ###shuping - 开关自动切换横竖屏
        if ("###shuping".equals(keyword)) {
            // A missing preference counts as enabled, so the first ###shuping turns automatic
            // rotation off.
            boolean isScreenSwitch = PrefsStore.getBoolean("appconfig", "key_is_screen_switch",
                    true);
            if (isScreenSwitch) {
                PrefsStore.putBoolean("appconfig", "key_is_screen_switch", false, false);
                ToastUtils.postToastForced("已经关闭自动切换横竖屏,重启生效");
            } else {
                PrefsStore.putBoolean("appconfig", "key_is_screen_switch", true, false);
                ToastUtils.postToastForced("已经设置自动切换横竖屏,重启生效");
            }
            // Only BaseActivity subclasses reapply the orientation immediately; other activities
            // get no immediate update.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).applyScreenOrientation();
            }
            return true;

        }

        // ###host - 配置测试Host
        if (!TextUtils.isEmpty(keyword) && keyword.startsWith("###host")) {
            configureTestHost(activity, keyword);
            return true;
        }
        // ###showAidl - 显示当前aidl版本
        if (!TextUtils.isEmpty(keyword) && keyword.startsWith("###showaidl")) {
            showSdkVersion(activity, keyword);
            return true;
        }
        // ###aidl - 设置aidl版本
        if (!TextUtils.isEmpty(keyword) && keyword.startsWith("###aidl")) {
            setSdkVersion(activity, keyword);
            return true;
        }
        // ###devid - 显示devid
        if ("###devId".equalsIgnoreCase(keyword)) {
                DialogUtils.showAlertDialog(activity, "设备ID",
                        DeviceUtils.getDeviceKey(), "确定",
                    null);
            return true;
        }
        // ###toast - 打开测试toast
        if ("###toast".equalsIgnoreCase(keyword)) {
            ToastUtil.showToast("测试toast已经打开");
            // Besides showing the toast, this turns on voice tips in the player state manager.
            PlayerStateManager.getInstance().setVoiceTipEnabled(true);
            return true;
        }

        // Reached for every keyword that no command claims, including null and empty ones.
        return false;
    }

    /**
     * Adds the URL under key_url and sets the type extra to 1.
     */
    private static void putTestUrlExtra(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
    }

    /**
     * 设置使用哪个版本的SDK，-1默认，打印当前使用的sdk版本
     */
    private static void setSdkVersion(Activity activity, String keyword) {
        // replace strips every occurrence of the prefix, so '###aidl3' leaves '3'.
        String aidlNum = keyword.replace("###aidl", "");
        // An empty suffix resets the version to -1, the default.
        if (TextUtils.isEmpty(aidlNum)) {
            AidlSdkVersionManager.getInstance().setUseSdkVersion(-1);
            // The toast reads the value back from the manager rather than echoing the input.
            ToastUtil.showToast("SDK版本已设置为默认: " + AidlSdkVersionManager.getInstance().getUseSdkVersion());
        } else {
            // A non-numeric suffix such as '###aidlx' also falls back to -1 through
            // parseIntOrDefault.
            AidlSdkVersionManager.getInstance().setUseSdkVersion(MathUtils.parseIntOrDefault(aidlNum, -1));
            ToastUtil.showToast("SDK版本已设置为: " + AidlSdkVersionManager.getInstance().getUseSdkVersion());
        }
    }

    /**
     * 配置测试Host命令
     * @param activity 当前Activity
     * @param keyword 命令内容
     */
    private static void configureTestHost(final Activity activity, final String keyword) {
        // Strips the prefix; an empty remainder clears the stored hosts instead of setting new
        // ones.
        String hostSettings = keyword.replace("###host", "");
        try {
            String message;
            if (StringUtils.isNotEmpty(hostSettings)) {
                // Entries alternate key and value and may be separated by commas or semicolons;
                // 'a,b;c,d' becomes {"a":"b","c":"d"}.
                String[] pairs = hostSettings.split("[,;]");
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < pairs.length; ++i) {
                    // An empty entry is skipped without consuming a value, so 'a,b,,c,d' still
                    // pairs c with d. A trailing key with no value steps past the array, and the
                    // exception lands in the catch below as a failure toast.
                    if (StringUtils.isNotEmpty(pairs[i])) {
                        // When a key is repeated, the last value wins.
                        map.put(pairs[i], pairs[++i]);
                    }
                }
                JSONObject jsonResult = new JSONObject(map);
                String jsonStr = jsonResult.toString();
                // The same JSON text is written through both putString and saveString, each with a
                // different final flag; the message says the change takes effect after restart.
                PrefsStore.putString("appconfig", "test_host", jsonStr, true);
                PrefsStore.saveString("appconfig", "test_host", jsonStr, false);
                message = "配置host成功,重启后生效";
            } else {
                PrefsStore.putString("appconfig", "test_host", "", true);
                PrefsStore.saveString("appconfig", "test_host", "", false);
                message = "清除host成功,重启后生效";
            }
            if (activity != null) {
                DialogUtils.showAlertDialog(activity, "KwCarInfo", message, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            } else {
                ToastUtil.showToast(message);
            }
        } catch (Exception e) {
            // Parse or storage failures are logged and shown as a toast, never as a dialog.
            KwLog.logWarn("SearchBackDoorUtils", "configure host failed: " + e.getMessage());
            ToastUtil.showToast("配置host失败: " + e.getMessage());
        }
    }

    /**
     * 显示当前aidl版本命令
     * @param activity 当前Activity
     * @param keyword 命令内容
     */
    private static void showSdkVersion(Activity activity, String keyword) {
        ToastUtil.showToast("当前使用的版本是: " + AidlSdkVersionManager.getInstance().getUseSdkVersion());
    }
}
