package okio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ShareDialogListener implements DialogInterface.OnClickListener {
    // Encoded table holding the link (offset 0) and the intent action (offset 5)
    private static final short[] encodedShorts = {1799, 24086, -30861, -27687, 25730, 3066, 3061, 3071, 3049, 3060, 3058, 3071, 2997, 3058, 3061, 3055, 3070, 3061, 3055, 2997, 3066, 3064, 3055, 3058, 3060, 3061, 2997, 3021, 3026, 3038, 3020};
    private final Context context;
    private final AppInfoDialogTask task;

    ShareDialogListener(AppInfoDialogTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    static AppInfoDialogTask _access$0(ShareDialogListener listener) {
        return getTask(listener);
    }

    /**
     * Returns the shared array itself, so any write through it changes every later decode.
     */
    public static short[] getShortTable() {
        return encodedShorts;
    }

    /**
     * Throws ClassCastException unless o is a ShareDialogListener; getContext has the same rule.
     */
    public static AppInfoDialogTask getTask(Object o) {
        return ((ShareDialogListener) o).task;
    }

    public static Context getContext(Object o) {
        return ((ShareDialogListener) o).context;
    }

    public static void handleShare(Object o, Object o1) {
        AppInfoDialogTask.access$2200((AppInfoDialogTask) o, (Context) o1);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface di, int i) {
        // Decode the link and the action from the table, then open it
        Uri uri = ViewHelper.parseUri(AppHelper.decodeShorts(getShortTable(), 0, 5, 1831));
        // The two ranges used here are 0 to 5 and 5 plus 26, and 5 + 26 = 31 is the table length,
        // so resizing the table means updating both.
        Intent intent = new Intent(WidgetHelper.decodeShorts(getShortTable(), 5, 26, 2971), uri);
        AppHelper.startActivity(getContext(this), intent);
        ViewHelper.dismiss(di);
        // Runs last, after the dialog is dismissed, with the same context.
        handleShare(getTask(this), getContext(this));
    }
}
