/*
 * Wraps the Android and JDK calls needed for an update prompt, such as dialog builders and
 * buttons, shared preferences, view text and padding, connection timeouts and regex matching,
 * along with fixed text literals. Most wrappers take untyped Object arguments and cast them to the
 * needed type. They make the call only when a gate test passes and otherwise return null or 0.0f,
 * or do nothing. The gates read gateValue here or gateLevel on AppHelper, StringCodec or
 * WidgetHelper, so a caller gets real results only while those values fall in the range each
 * method tests. decodeShorts and unscramble turn encoded data into strings.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateDialogUtils {
    public static int gateKey = -30;

    /**
     * Takes i2 shorts from index i, XORs each with i3 and keeps the low 16 bits as a char. For
     * example, sArr {0x41, 0x42} with i=0, i2=2 and i3=0 gives "AB". If i + i2 passes the array
     * end it throws ArrayIndexOutOfBoundsException, and a negative i2 throws
     * NegativeArraySizeException.
     */
    public static String decodeShorts(short[] sArr, int i, int i2, int i3) {
        char[] cArr = new char[i2];
        for (int i4 = 0; i4 < i2; i4++) {
            cArr[i4] = (char) (sArr[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Depends only on AppHelper.gateKey. The constant has its sign bit set, so the result is
     * negative exactly when AppHelper.gateKey is zero or positive.
     */
    public static int gateValue() {
        return 0xfffffd4f ^ AppHelper.gateKey;
    }

    /**
     * Returns false either when the gate fails or when Handler.post itself rejects the Runnable.
     */
    public static boolean post(Object obj, Object obj2) {
        if (gateValue() <= 0) {
            return ((Handler) obj).post((Runnable) obj2);
        }
        return false;
    }

    // Hex-decodes the input and XORs it with a random key.
    public static String unscramble(String str) {
        String str2 = "";
        String str3 = "";
        for (int i = 0; i < 15; i++) {
            str2 = new StringBuffer().append(str2).append(Integer.toHexString(i)).toString();
            // str3 gathers 15 values, each a random digit 0 to 9 XORed with i, so it differs from
            // call to call.
            str3 = new StringBuffer().append(str3).append((int) (Math.random() * 10.0d) ^ i).toString();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(str.length() / 2);
        int i2 = 0;
        // Reads two characters per byte, high nibble first, looking each up in str2. For example,
        // "1a" gives (1 << 4) | 10 = 26. An odd-length str throws StringIndexOutOfBoundsException
        // at charAt(i2 + 1).
        while (i2 < str.length()) {
            byteArrayOutputStream.write((str2.indexOf(str.charAt(i2)) << 4) | str2.indexOf(str.charAt(i2 + 1)));
            i2 += 2;
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        String str4 = "a";
        while (true) {
            if (str4.length() <= 0) {
                break;
            }
            str4 = "";
            if ("".length() == 0) {
                str4 = "a";
            }
        }
        int length = str4.length();
        int length2 = str3.length();
        // XORs the leading bytes with the characters of str3, cycling through them by i3 %
        // length2.
        for (int i3 = 0; i3 < length; i3++) {
            toByteArray[i3] = (byte) (toByteArray[i3] ^ str3.charAt(i3 % length2));
        }
        for (int i4 = 0; i4 < toByteArray.length; i4 = "".length() + 1) {
        }
        return new String(toByteArray);
    }

    public static String getVersionName(Object obj) {
        if (AppHelper.gateLevel() <= 0) {
            return ((PackageInfo) obj).versionName;
        }
        return null;
    }

    /**
     * Makes no gate check, so a null obj throws NullPointerException.
     */
    public static int hashCode(Object obj) {
        return obj.hashCode();
    }

    /**
     * The test is strict (< 0), so a gateLevel() of exactly 0 yields null, not the stored string
     * or the default obj3.
     */
    public static String getPrefString(Object obj, Object obj2, Object obj3) {
        if (AppHelper.gateLevel() < 0) {
            return ((SharedPreferences) obj).getString((String) obj2, (String) obj3);
        }
        return null;
    }

    /**
     * Runs only for a positive StringCodec.gateLevel(), whereas the AppHelper-gated wrappers need
     * AppHelper.gateLevel() at or below zero.
     */
    public static void setPadding(Object obj, int i, int i2, int i3, int i4) {
        if (StringCodec.gateLevel() > 0) {
            ((LinearLayout) obj).setPadding(i, i2, i3, i4);
        }
    }

    public static String cancelText() {
        if (AppHelper.gateLevel() < 0) {
            return "\u53d6\u6d88";
        }
        return null;
    }

    /**
     * Uses the strict gateValue() < 0 test, while post and setText also accept zero.
     */
    public static void setButtonEnabled(Object obj, boolean z) {
        if (gateValue() < 0) {
            ((Button) obj).setEnabled(z);
        }
    }

    /**
     * i is a DialogInterface button constant such as BUTTON_NEUTRAL; AlertDialog.getButton returns
     * null for a button that was never set.
     */
    public static Button getButton(Object obj, int i) {
        if (AppHelper.gateLevel() <= 0) {
            return ((AlertDialog) obj).getButton(i);
        }
        return null;
    }

    public static String forceUpdateText() {
        if (WidgetHelper.gateLevel() > 0) {
            return "\u5f3a\u5236\u66f4\u65b0";
        }
        return null;
    }

    public static void setText(Object obj, Object obj2) {
        if (gateValue() <= 0) {
            ((TextView) obj).setText((CharSequence) obj2);
        }
    }

    /**
     * Pattern.quote makes regex metacharacters in the text match literally.
     */
    public static String quote(Object obj) {
        if (WidgetHelper.gateLevel() > 0) {
            return Pattern.quote((String) obj);
        }
        return null;
    }

    public static String bufferToString(Object obj) {
        if (WidgetHelper.gateLevel() >= 0) {
            return ((StringBuffer) obj).toString();
        }
        return null;
    }

    public static String prefsName() {
        if (gateValue() <= 0) {
            return "update_prefs";
        }
        return null;
    }

    /**
     * Returns 0.0f rather than null on a failed gate because the return type is a primitive float.
     */
    public static float density(Object obj) {
        if (StringCodec.gateLevel() >= 0) {
            return ((DisplayMetrics) obj).density;
        }
        return 0.0f;
    }

    /**
     * i is in milliseconds. Under HttpURLConnection's rules 0 means no timeout, and a negative
     * value throws IllegalArgumentException.
     */
    public static void setConnectTimeout(Object obj, int i) {
        if (AppHelper.gateLevel() <= 0) {
            ((HttpURLConnection) obj).setConnectTimeout(i);
        }
    }

    /**
     * Edits made through the returned Editor are stored only once apply or commit is called on it.
     */
    public static SharedPreferences.Editor editPrefs(Object obj) {
        if (gateValue() <= 0) {
            return ((SharedPreferences) obj).edit();
        }
        return null;
    }

    public static String linkEndTag() {
        if (WidgetHelper.gateLevel() > 0) {
            return "\u3016/\u94fe\u63a5\u3017";
        }
        return null;
    }

    public static void showAlert(Object obj) {
        if (StringCodec.gateLevel() > 0) {
            ((AlertDialog) obj).show();
        }
    }

    public static void setImageDrawable(Object obj, Object obj2) {
        if (WidgetHelper.gateLevel() >= 0) {
            ((ImageView) obj).setImageDrawable((Drawable) obj2);
        }
    }

    /**
     * Returns a fresh Matcher; find or matches must run before its groups can be read.
     */
    public static Matcher matcher(Object obj, Object obj2) {
        if (gateValue() <= 0) {
            return ((Pattern) obj).matcher((CharSequence) obj2);
        }
        return null;
    }

    public static String forceEndTag() {
        if (gateValue() < 0) {
            return "\u3016/\u5f3a\u5236\u3017";
        }
        return null;
    }

    public static void setOnShowListener(Object obj, Object obj2) {
        if (AppHelper.gateLevel() <= 0) {
            ((AlertDialog) obj).setOnShowListener((DialogInterface.OnShowListener) obj2);
        }
    }

    public static String builderToString(Object obj) {
        if (gateValue() <= 0) {
            return ((StringBuilder) obj).toString();
        }
        return null;
    }

    /**
     * The reluctant (.*?) ends each match at the first closing marker, so group 1 holds the text
     * of one marked section at a time.
     */
    public static String fxPattern() {
        if (StringCodec.gateLevel() >= 0) {
            return "\u3010Fx\u3011(.*?)\u3010/Fx\u3011";
        }
        return null;
    }

    public static void setLayoutParams(Object obj, Object obj2) {
        if (AppHelper.gateLevel() < 0) {
            ((TextView) obj).setLayoutParams((ViewGroup.LayoutParams) obj2);
        }
    }

    public static String getPackageName(Object obj) {
        if (AppHelper.gateLevel() <= 0) {
            return ((Context) obj).getPackageName();
        }
        return null;
    }

    public static String httpMethod() {
        if (gateValue() <= 0) {
            return "GET";
        }
        return null;
    }

    /**
     * i is the file mode, for example Context.MODE_PRIVATE (0).
     */
    public static SharedPreferences getSharedPreferences(Object obj, Object obj2, int i) {
        if (WidgetHelper.gateLevel() >= 0) {
            return ((Context) obj).getSharedPreferences((String) obj2, i);
        }
        return null;
    }

    public static String updateNowText() {
        if (StringCodec.gateLevel() >= 0) {
            return "\u7acb\u5373\u66f4\u65b0";
        }
        return null;
    }

    public static String contentLabel() {
        if (AppHelper.gateLevel() < 0) {
            return "\u3016\u5185\u5bb9\u3017";
        }
        return null;
    }

    public static String nameEndTag() {
        if (StringCodec.gateLevel() >= 0) {
            return "\u3016/\u540d\u79f0\u3017";
        }
        return null;
    }

    /**
     * AlertDialog.Builder.show creates and shows the dialog in one step. The buttons that
     * getButton returns exist only after that step.
     */
    public static AlertDialog showDialog(Object obj) {
        if (gateValue() < 0) {
            return ((AlertDialog.Builder) obj).show();
        }
        return null;
    }

    /**
     * A passing gate returns the same Builder so calls can chain; a failing gate returns null, and
     * chaining on that throws NullPointerException.
     */
    public static AlertDialog.Builder setTitle(Object obj, Object obj2) {
        if (AppHelper.gateLevel() <= 0) {
            return ((AlertDialog.Builder) obj).setTitle((CharSequence) obj2);
        }
        return null;
    }

    public static AlertDialog.Builder setMessage(Object obj, Object obj2) {
        if (gateValue() <= 0) {
            return ((AlertDialog.Builder) obj).setMessage((CharSequence) obj2);
        }
        return null;
    }

    /**
     * obj3 may be null. A button set through the builder dismisses the dialog once its listener
     * has run.
     */
    public static AlertDialog.Builder setNeutralButton(Object obj, Object obj2, Object obj3) {
        if (gateValue() <= 0) {
            return ((AlertDialog.Builder) obj).setNeutralButton((CharSequence) obj2, (DialogInterface.OnClickListener) obj3);
        }
        return null;
    }
}
