/*
 * Handles a click on an update dialog button. It builds an intent whose data is the stored update
 * link, launches it through AppHelper, and then passes the same five stored values to
 * AppInfoDialogTask.showDialog. All values are fixed at construction and read back through static
 * accessors that cast an Object to this class.
 */
package okio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateDialogListener implements DialogInterface.OnClickListener {
    /**
     * Read only through getEncodedShorts, and turned into the intent action by
     * WidgetHelper.decodeString in onClick.
     */
    private static final short[] encodedShorts = {1779, 1788, 1782, 1760, 1789, 1787, 1782, 1724, 1787, 1788, 1766, 1783, 1788,
            1766, 1724, 1779, 1777, 1766, 1787, 1789, 1788, 1724, 1732, 1755, 1751, 1733};
    private final AppInfoDialogTask appInfoDialogTask;
    private final String announcement;
    private final Context context;
    private final String title;
    private final String updateLink;

    UpdateDialogListener(AppInfoDialogTask appInfoDialogTask, String updateLink2, Context context2, String announcement2, String title2) {
        this.appInfoDialogTask = appInfoDialogTask;
        this.updateLink = updateLink2;
        this.context = context2;
        this.announcement = announcement2;
        this.title = title2;
    }

    /**
     * Static bridge that returns the task held by the given listener.
     */
    static AppInfoDialogTask accessAppInfoDialogTask(UpdateDialogListener listener) {
        return getAppInfoDialogTask(listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The link is parsed first so it becomes the intent's data Uri.
        Uri uri = Uri.parse(getUpdateLink(this));
        // The intent action is kept encoded in encodedShorts
        Intent intent = new Intent(WidgetHelper.decodeString(getEncodedShorts(), 0, WidgetHelper.widgetSeed ^ 943, 1682), uri);
        AppHelper.launchIntent(getContext(this), intent);
        // Runs only after launchIntent returns, with the stored task, context, announcement, title
        // and link passed unchanged.
        showDialog(getAppInfoDialogTask(this), getContext(this), getAnnouncement(this), getTitle(this), getUpdateLink(this));
    }

    public static short[] getEncodedShorts() {
        return encodedShorts;
    }

    /**
     * Each accessor casts its argument, so anything other than an UpdateDialogListener throws
     * ClassCastException.
     */
    public static String getAnnouncement(Object o) {
        return ((UpdateDialogListener) o).announcement;
    }

    public static AppInfoDialogTask getAppInfoDialogTask(Object o) {
        return ((UpdateDialogListener) o).appInfoDialogTask;
    }

    public static Context getContext(Object o) {
        return ((UpdateDialogListener) o).context;
    }

    public static String getTitle(Object o) {
        return ((UpdateDialogListener) o).title;
    }

    public static String getUpdateLink(Object o) {
        return ((UpdateDialogListener) o).updateLink;
    }

    /**
     * Casts each argument to the type AppInfoDialogTask.showDialog expects, so a wrong type fails
     * here rather than inside that method.
     */
    public static void showDialog(Object appInfoDialogTask2, Object obj, Object obj2, Object obj3, Object obj4) {
        AppInfoDialogTask.showDialog((AppInfoDialogTask) appInfoDialogTask2, (Context) obj, (String) obj2, (String) obj3, (String) obj4);
    }
}
