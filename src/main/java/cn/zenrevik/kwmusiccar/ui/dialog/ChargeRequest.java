package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

/**
 * The texts and buttons of a purchase prompt that DialogUtils shows.
 */
public class ChargeRequest {
    /** Closes the prompt, whichever button was pressed. */
    public static final DialogInterface.OnClickListener defaultListener =
            (dialog, which) -> DialogUtils.dismissSafely(dialog);

    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener listener;
}
