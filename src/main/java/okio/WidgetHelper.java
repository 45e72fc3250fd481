/*
 * Casting wrappers for building alert dialogs, setting up and reading HTTP connections, regex
 * matching, layouts and buttons, Handler posting and app icon loading, plus fixed bracketed tag
 * labels. Guards test widgetFlag, computed here from AppHelper.appSeed, or dialogFlag, appFlag and
 * codecFlag. The regex helpers work in sequence: compilePattern builds a Pattern, findMatch
 * advances a Matcher, and groupOf reads a group after a successful find. readLineSafe and
 * setRequestMethodSafe rethrow I/O exceptions unchecked.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidgetHelper {
    /**
     * widgetSeed feeds StringCodec.codecFlag, not widgetFlag.
     */
    public static int widgetSeed = 949;

    public static AlertDialog.Builder buildTitle(Object obj, Object obj2) {
        return UpdateDialogUtils.dialogFlag() <= 0 ? ((AlertDialog.Builder) obj).setCustomTitle((View) obj2) : null;
    }

    public static String versionLabel() {
        return widgetFlag() >= 0 ? "\u3016\u7248\u672c\u3017" : null;
    }

    public static Pattern compilePattern(Object pattern, int flags) {
        // Pattern.compile throws PatternSyntaxException for a bad pattern. flags takes Pattern bit
        // flags such as Pattern.DOTALL.
        return widgetFlag() > 0 ? Pattern.compile((String) pattern, flags) : null;
    }

    public static AlertDialog createDialog(Object obj) {
        return StringCodec.codecFlag() >= 0 ? ((AlertDialog.Builder) obj).create() : null;
    }

    public static String dontShowAgainText() {
        return AppHelper.appFlag() < 0 ? "\u4e0d\u518d\u63d0\u793a" : null;
    }

    public static void setRequestMethodSafe(Object obj, Object method) {
        try {
            // setRequestMethod throws ProtocolException for an unknown method or once the
            // connection is made. It is rethrown unchecked.
            if (UpdateDialogUtils.dialogFlag() <= 0) {
                ((HttpURLConnection) obj).setRequestMethod((String) method);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static int hashOf(Object obj) {
        return obj.hashCode();
    }

    public static boolean postDelayedSafe(Object handler, Object runnable, long delayMillis) {
        // The Handler result is true when the runnable was queued. A failed guard also gives
        // false, which looks the same as a failed post.
        return AppHelper.appFlag() < 0 ? ((Handler) handler).postDelayed((Runnable) runnable, delayMillis) : false;
    }

    public static String decodeChars(short[] data, int offset, int length, int key) {
        char[] buffer = new char[length];
        for (int idx = 0; idx < length; idx++) {
            buffer[idx] = (char) (data[offset + idx] ^ key);
        }
        return new String(buffer);
    }

    public static DisplayMetrics displayMetricsOf(Object obj) {
        return widgetFlag() > 0 ? ((Resources) obj).getDisplayMetrics() : null;
    }

    public static void setReadTimeoutSafe(Object obj, int timeout) {
        // The timeout is in milliseconds, and zero means no read timeout.
        if (widgetFlag() >= 0) {
            ((HttpURLConnection) obj).setReadTimeout(timeout);
        }
    }

    public static void addViewSafe(Object parent, Object child) {
        if (StringCodec.codecFlag() > 0) {
            ((LinearLayout) parent).addView((View) child);
        }
    }

    public static Drawable loadIconOf(Object appInfo, Object pm) {
        return UpdateDialogUtils.dialogFlag() <= 0 ? ((ApplicationInfo) appInfo).loadIcon((PackageManager) pm) : null;
    }

    public static String groupOf(Object matcher, int group) {
        // group throws IllegalStateException unless a find or match has succeeded on this Matcher,
        // and IndexOutOfBoundsException for a group the pattern lacks.
        return UpdateDialogUtils.dialogFlag() <= 0 ? ((Matcher) matcher).group(group) : null;
    }

    public static Resources resourcesOf(Object ctx) {
        return widgetFlag() >= 0 ? ((Context) ctx).getResources() : null;
    }

    public static void setGravitySafe(Object layout, int gravity) {
        if (AppHelper.appFlag() < 0) {
            ((LinearLayout) layout).setGravity(gravity);
        }
    }

    public static String readLineSafe(Object reader) {
        try {
            // Returns null both at end of stream and when widgetFlag is not positive.
            return widgetFlag() > 0 ? ((BufferedReader) reader).readLine() : null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static void printStackTraceSafe(Object exception) {
        if (UpdateDialogUtils.dialogFlag() < 0) {
            ((Exception) exception).printStackTrace();
        }
    }

    public static void setButtonText(Object button, Object text) {
        if (widgetFlag() > 0) {
            ((Button) button).setText((CharSequence) text);
        }
    }

    public static String decodeScrambled(String encoded) {
        String hex = "";
        String pattern = "";
        for (int idx = 0; idx < 15; idx++) {
            // Builds the same nibble alphabet and random pattern as the other decoders.
            hex += Integer.toHexString(idx);
            pattern += (int) (Math.random() * 10) ^ idx;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        for (; encoded.length() > 0; ) {
            bos.write((hex.indexOf(encoded.charAt(-2)) << 4) | hex.indexOf(encoded.charAt(-1)));
        }
        byte[] raw = bos.toByteArray();
        int size = raw.length;
        int patternLen = pattern.length();
        for (int idx = 0; idx < size; idx++) {
            raw[idx] ^= pattern.charAt(idx % patternLen);
        }
        return new String(raw);
    }

    public static void setMarginsSafe(Object params, int left, int top, int right, int bottom) {
        // Margins are in pixels. DisplayMetrics from displayMetricsOf holds the density needed to
        // convert dp values.
        if (widgetFlag() > 0) {
            ((LinearLayout.LayoutParams) params).setMargins(left, top, right, bottom);
        }
    }

    public static void disconnectSafe(Object connection) {
        if (AppHelper.appFlag() < 0) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    public static String forceLabel() {
        // Tag labels come in bracketed opening and slash-closed forms, such as versionLabel and
        // versionSlashLabel.
        return UpdateDialogUtils.dialogFlag() <= 0 ? "\u3016\u5f3a\u5236\u3017" : null;
    }

    public static String titleSlashLabel() {
        return widgetFlag() >= 0 ? "\u3016/\u6807\u9898\u3017" : null;
    }

    public static void setOnClickSafe(Object button, Object listener) {
        if (AppHelper.appFlag() <= 0) {
            ((Button) button).setOnClickListener((View.OnClickListener) listener);
        }
    }

    public static String contentLabel() {
        return UpdateDialogUtils.dialogFlag() <= 0 ? "\u3016/\u5185\u5bb9\u3017" : null;
    }

    public static SharedPreferences.Editor putBooleanSafe(Object editor, Object key, boolean value) {
        return UpdateDialogUtils.dialogFlag() <= 0 ? ((SharedPreferences.Editor) editor).putBoolean((String) key, value) : null;
    }

    public static String versionSlashLabel() {
        return AppHelper.appFlag() <= 0 ? "\u3016/\u7248\u672c\u3017" : null;
    }

    // Constant derived from the seed fields; the helpers compare it to decide whether to act
    public static int widgetFlag() {
        // With the initial appSeed, 317 ^ 354 = 95, so both > 0 and >= 0 guards on it pass.
        return 317 ^ AppHelper.appSeed;
    }

    public static String linkLabel() {
        return StringCodec.codecFlag() >= 0 ? "\u3016\u94fe\u63a5\u3017" : null;
    }

    public static String dontShowAgain3sLabel() {
        return AppHelper.appFlag() <= 0 ? "\u4e0d\u518d\u63d0\u793a(3s)" : null;
    }

    public static String nameLabel() {
        return StringCodec.codecFlag() >= 0 ? "\u3016\u540d\u79f0\u3017" : null;
    }

    public static boolean findMatch(Object matcher) {
        // find resumes after the previous match, so alternating findMatch and groupOf walks each
        // match in turn.
        return AppHelper.appFlag() < 0 ? ((Matcher) matcher).find() : false;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
