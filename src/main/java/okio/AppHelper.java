/*
 * Thin static wrappers over Android and java.net calls. Each takes its receiver and arguments as
 * Object, casts them to the needed type, and makes the call only when a flag comparison holds;
 * otherwise it returns null or false, or does nothing. The flags come from appFlag here, from
 * widgetFlag and codecFlag in the sibling helpers, and from dialogFlag in UpdateDialogUtils.
 * appFlag and widgetFlag both read appSeed, so changing that field flips guards in more than one
 * class. A wrong argument type fails with ClassCastException.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppHelper {
    /**
     * Mutable seed read by appFlag and WidgetHelper.widgetFlag. At 354, appFlag is negative and
     * widgetFlag is positive.
     */
    public static int appSeed = 354;

    public static int hashCodeOf(Object obj) {
        return obj.hashCode();
    }

    public static Toast makeToast(Object ctx, Object message, int length) {
        // The guard passes while appFlag is zero or negative. Otherwise no toast is built and null
        // comes back, so a caller that shows the result needs a null check.
        return appFlag() <= 0 ? Toast.makeText((Context) ctx, (CharSequence) message, length) : null;
    }

    public static void setImageLayoutParams(Object imageView, Object params) {
        if (WidgetHelper.widgetFlag() >= 0) {
            ((ImageView) imageView).setLayoutParams((ViewGroup.LayoutParams) params);
        }
    }

    public static void setOrientation(Object layout, int orientation) {
        if (UpdateDialogUtils.dialogFlag() <= 0) {
            ((LinearLayout) layout).setOrientation(orientation);
        }
    }

    public static ApplicationInfo applicationInfoOf(Object packageInfo) {
        // Reads the applicationInfo field directly. codecFlag is 914 ^ 949 = 39 with the initial
        // widgetSeed, so the field is returned.
        return StringCodec.codecFlag() > 0 ? ((PackageInfo) packageInfo).applicationInfo : null;
    }

    public static PackageManager packageManagerOf(Object ctx) {
        return appFlag() <= 0 ? ((Context) ctx).getPackageManager() : null;
    }

    public static String trimString(Object str) {
        return UpdateDialogUtils.dialogFlag() <= 0 ? ((String) str).trim() : null;
    }

    public static AlertDialog.Builder setCancelableSafe(Object builder, boolean cancelable) {
        return UpdateDialogUtils.dialogFlag() <= 0 ? ((AlertDialog.Builder) builder).setCancelable(cancelable) : null;
    }

    public static AlertDialog.Builder setNegativeButtonSafe(Object builder, Object text, Object listener) {
        return appFlag() < 0 ? ((AlertDialog.Builder) builder).setNegativeButton((CharSequence) text, (DialogInterface.OnClickListener) listener) : null;
    }

    public static String versionPrefix() {
        return appFlag() < 0 ? " v" : null;
    }

    // Constant derived from the seed field; the helpers compare it to decide whether to act
    public static int appFlag() {
        // Worked value: -1008 is ~1007, and 1007 ^ 354 = 653, so the result is ~653 = -654.
        // Reassigning appSeed changes it.
        return -1008 ^ appSeed;
    }

    public static StringBuffer appendSafe(Object builder, Object text) {
        return appFlag() <= 0 ? ((StringBuffer) builder).append((String) text) : null;
    }

    public static void startActivitySafe(Object ctx, Object intent) {
        if (UpdateDialogUtils.dialogFlag() <= 0) {
            ((Context) ctx).startActivity((Intent) intent);
        }
    }

    public static SharedPreferences.Editor putStringSafe(Object editor, Object key, Object value) {
        return UpdateDialogUtils.dialogFlag() < 0 ? ((SharedPreferences.Editor) editor).putString((String) key, (String) value) : null;
    }

    public static String decodeScrambledText(String encoded) {
        String hex = "";
        String pattern = "";
        // hex becomes the digits for 0 through 14, so a character's index in it is its nibble
        // value. pattern gains one number per pass: a random digit XORed with idx.
        for (int idx = 0; idx < 15; idx++) {
            hex += Integer.toHexString(idx);
            pattern += (int) (Math.random() * 10) ^ idx;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        // Two characters make one byte, the first giving the high nibble: "1a" gives (1 << 4) | 10
        // = 26. An odd-length input makes charAt(idx + 1) throw StringIndexOutOfBoundsException.
        for (int idx = 0; idx < encoded.length(); idx += 2) {
            bos.write((hex.indexOf(encoded.charAt(idx)) << 4) | hex.indexOf(encoded.charAt(idx + 1)));
        }
        byte[] raw = bos.toByteArray();
        int size = raw.length;
        int patternLen = pattern.length();
        for (int idx = 0; idx < size; idx++) {
            // idx % patternLen cycles through the pattern, so bytes past its length reuse it from
            // the start.
            raw[idx] ^= pattern.charAt(idx % patternLen);
        }
        for (int idx = 0; idx < raw.length; idx = "".length() + 1) {
            // no-op
        }
        return new String(raw);
    }

    public static boolean getBooleanSafe(Object sharedPref, Object key, boolean defaultValue) {
        // Yields false rather than defaultValue when the guard fails, so a skipped read looks like
        // a stored false.
        return UpdateDialogUtils.dialogFlag() <= 0 ? ((SharedPreferences) sharedPref).getBoolean((String) key, defaultValue) : false;
    }

    /**
     * XORs each short in data[offset, offset + length) with key and keeps the low 16 bits as a
     * char: 70 with key 7 gives 65, which is 'A'. A range outside data throws
     * ArrayIndexOutOfBoundsException; length 0 gives an empty string.
     */
    public static String decodeChars(short[] data, int offset, int length, int key) {
        char[] buffer = new char[length];
        for (int idx = 0; idx < length; idx++) {
            buffer[idx] = (char) (data[offset + idx] ^ key);
        }
        return new String(buffer);
    }

    public static URLConnection openConnectionSafe(Object url) {
        try {
            return UpdateDialogUtils.dialogFlag() <= 0 ? ((URL) url).openConnection() : null;
        } catch (Throwable th) {
            // openConnection declares IOException. sneakyThrow passes that or any other Throwable
            // on unchanged, without this method declaring it.
            throw sneakyThrow(th);
        }
    }

    public static void setTypefaceSafe(Object textView, Object typeface, int style) {
        if (WidgetHelper.widgetFlag() > 0) {
            ((TextView) textView).setTypeface((Typeface) typeface, style);
        }
    }

    public static PackageInfo getPackageInfoSafe(Object pm, Object packageName, int flags) throws PackageManager.NameNotFoundException {
        return WidgetHelper.widgetFlag() > 0 ? ((PackageManager) pm).getPackageInfo((String) packageName, flags) : null;
    }

    public static CharSequence loadLabelSafe(Object appInfo, Object pm) {
        return appFlag() < 0 ? ((ApplicationInfo) appInfo).loadLabel((PackageManager) pm) : null;
    }

    public static AlertDialog.Builder setPositiveButtonSafe(Object builder, Object text, Object listener) {
        return UpdateDialogUtils.dialogFlag() < 0 ? ((AlertDialog.Builder) builder).setPositiveButton((CharSequence) text, (DialogInterface.OnClickListener) listener) : null;
    }

    public static String nextUpdateReminder() {
        return WidgetHelper.widgetFlag() >= 0 ? "\u4e0b\u6b21\u66f4\u65b0\u63d0\u9192\u60a8" : null;
    }

    /**
     * T is inferred as RuntimeException at each call and erasure makes the cast a no-op, so the
     * original Throwable escapes as is. The return type only lets callers write throw, so the
     * compiler treats that path as ended.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
