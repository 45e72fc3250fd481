/*
 * Casting wrappers for views, dialogs, toasts, shared preferences, HTTP input streams and strings.
 * Each is guarded by dialogFlag, widgetFlag, codecFlag or appFlag from the sibling classes, and a
 * failed guard yields null, false or no call. Fixed strings serve as preference keys, labels and a
 * reluctant regex group. flagConstant combines codecSeed, and the decoders repeat those in
 * StringCodec.
 */
package okio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ViewHelper {
    public static int viewSeed = -101;

    public static Uri parseUri(Object obj) {
        // Reached while codecFlag is positive, which it is at 39 with the initial widgetSeed.
        return StringCodec.codecFlag() > 0 ? Uri.parse((String) obj) : null;
    }

    public static StringBuffer appendInt(Object obj, int num) {
        return UpdateDialogUtils.dialogFlag() < 0 ? ((StringBuffer) obj).append(num) : null;
    }

    public static void showToast(Object obj) {
        if (WidgetHelper.widgetFlag() >= 0) {
            ((Toast) obj).show();
        }
    }

    public static String dontShowAgainLabel() {
        return UpdateDialogUtils.dialogFlag() <= 0 ? "\u4e0d\u518d\u63d0\u793a(" : null;
    }

    public static void setLayoutParams(Object obj, Object obj2) {
        if (WidgetHelper.widgetFlag() > 0) {
            ((LinearLayout) obj).setLayoutParams((ViewGroup.LayoutParams) obj2);
        }
    }

    public static void setTextSizeValue(Object obj, int dip, float size) {
        if (AppHelper.appFlag() <= 0) {
            ((TextView) obj).setTextSize(dip, size);
        }
    }

    public static String toStringValue(Object obj) {
        return UpdateDialogUtils.dialogFlag() < 0 ? ((CharSequence) obj).toString() : null;
    }

    public static void dismissAlert(Object obj) {
        // Casts to AlertDialog, while dismissDialog below accepts any DialogInterface, such as the
        // one passed to a click listener.
        if (UpdateDialogUtils.dialogFlag() < 0) {
            ((AlertDialog) obj).dismiss();
        }
    }

    public static String titleLabel() {
        return UpdateDialogUtils.dialogFlag() < 0 ? "\u3016\u6807\u9898\u3017" : null;
    }

    public static void dismissDialog(Object obj) {
        if (UpdateDialogUtils.dialogFlag() < 0) {
            ((DialogInterface) obj).dismiss();
        }
    }

    public static InputStream openInputStream(Object obj) {
        try {
            // getInputStream can throw IOException, which is rethrown unchecked. The guard passes
            // while appFlag is at most zero.
            return AppHelper.appFlag() <= 0 ? ((HttpURLConnection) obj).getInputStream() : null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Constant derived from the seed fields; the helpers compare such values to decide whether to act
    public static int flagConstant() {
        // 0x2ee is 750 and codecSeed starts at -726, which is ~725, so the result is ~(725 ^ 750)
        // = ~59 = -60.
        return 0x2ee ^ StringCodec.codecSeed;
    }

    public static void applyEditor(Object obj) {
        // apply writes asynchronously. The guard passes for a codecFlag of zero or above.
        if (StringCodec.codecFlag() >= 0) {
            ((SharedPreferences.Editor) obj).apply();
        }
    }

    public static String lastCheckedVersionKey() {
        return AppHelper.appFlag() < 0 ? "last_checked_version" : null;
    }

    public static String dontShowAgain5sLabel() {
        return WidgetHelper.widgetFlag() >= 0 ? "\u4e0d\u518d\u63d0\u793a(5s)" : null;
    }

    public static String regexGroup() {
        // The reluctant group matches as little text as it can, so in a pattern like A(.*?)B it
        // stops at the first B.
        return StringCodec.codecFlag() > 0 ? "(.*?)" : null;
    }

    public static String decodeChars(short[] data, int offset, int length, int key) {
        char[] buffer = new char[length];
        for (int idx = 0; idx < length; idx++) {
            buffer[idx] = (char) (data[offset + idx] ^ key);
        }
        return new String(buffer);
    }

    public static String decodeString(String encoded) {
        String hex = "";
        String pattern = "";
        for (int idx = 0; idx < 15; idx++) {
            hex += Integer.toHexString(idx);
            pattern += (int) (Math.random() * 10) ^ idx;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        // Two characters make one byte, the first as the high nibble, just as in
        // AppHelper.decodeScrambledText.
        for (int idx = 0; idx < encoded.length(); idx += 2) {
            bos.write((hex.indexOf(encoded.charAt(idx)) << 4) | hex.indexOf(encoded.charAt(idx + 1)));
        }
        byte[] raw = bos.toByteArray();
        int size = raw.length;
        int patternLen = pattern.length();
        for (; size > 0; ) {
            raw[-1] ^= pattern.charAt(-1 % patternLen);
        }
        for (int idx = 0; idx < raw.length; idx = "".length() + 1) {
            // no-op
        }
        return new String(raw);
    }

    public static int hashCodeOf(Object obj) {
        return obj.hashCode();
    }

    public static StringBuilder appendString(Object builder, Object str) {
        return WidgetHelper.widgetFlag() > 0 ? ((StringBuilder) builder).append((String) str) : null;
    }

    public static String dontShowAgainKey() {
        return AppHelper.appFlag() <= 0 ? "dont_show_again" : null;
    }

    public static boolean equalsValue(Object obj1, Object obj2) {
        // String.equals takes any Object and is false for a null obj2, but a null obj1 throws
        // NullPointerException.
        return AppHelper.appFlag() < 0 ? ((String) obj1).equals(obj2) : false;
    }

    public static String emptyString() {
        // Returns null, not the empty string, when dialogFlag is zero or positive.
        return UpdateDialogUtils.dialogFlag() < 0 ? "" : null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
