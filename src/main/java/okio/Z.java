/*
 * gdm, gdm1 and gxts each return a fixed label from WidgetHelper, ViewHelper or AppHelper, and
 * carry over those methods' flag guards and null results.
 */
package okio;

public class Z {
    
    private static final short[] scrambledChars = {
        18825, 22025, 25684, 32446,
        17954, 22946, 27647, 28949,
        2055, 17870, 24804, 27953,
        28277, 26645, -26025, 27501
    };
    
    public static String gdm() {
        return WidgetHelper.dontShowAgainText();
    }
    
    public static String gdm1() {
        return ViewHelper.dontShowAgainLabel();
    }
    
    public static String gxts() {
        return AppHelper.nextUpdateReminder();
    }
}
