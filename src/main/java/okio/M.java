/*
 * Handles a click on an update dialog by opening the stored link in an activity through an Intent,
 * passing the dialog to a helper, and calling back into the owning D with the context,
 * announcement and link. The constructor fills every field once. The static accessors take an
 * untyped target and cast it, so any other type throws ClassCastException.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class M implements View.OnClickListener {

    private final String announcement;
    private final String updateLink;
    private final Context context;
    private final D appUpdater;
    private final AlertDialog dialog;


    /**
     * Passed whole to the decoder in onClick with its full length and a constant, so editing any
     * entry changes the Intent action built on each click.
     */
    private static final short[] encodedChars = {1389, 1378, 1384, 1406, 1379, 1381, 1384, 1314, 1381, 1378, 1400, 1385, 1378, 1400, 1314, 1389, 1391, 1400, 1381, 1379, 1378, 1314, 1370, 1349, 1353, 1371};

    /**
     * Constructor
     *
     * @param updater      the owning instance
     * @param updateLink   URL opened on click
     * @param context      the context
     * @param alertDialog  AlertDialog object
     * @param announcement the announcement
     */
    M(D updater, String updateLink, Context context, AlertDialog alertDialog,
                              String announcement) {
        appUpdater = updater;
        this.updateLink = updateLink;
        this.context = context;
        dialog = alertDialog;
        this.announcement = announcement;
    }


    public static short[] getEncodedChars() {
        return encodedChars;
    }

    public static String getUpdateLink(Object target) {
        return ((M) target).updateLink;
    }

    /**
     * Casts each argument and forwards it to D.access$2100 in the order context, announcement,
     * link.
     */
    public static void startUpdate(Object target, Object context, Object announcement, Object updateLink) {
        D.access$2100((D) target, (Context) context, (String) announcement, (String) updateLink);
    }

    public static D getAppUpdater(Object target) {
        return ((M) target).appUpdater;
    }

    public static String getAnnouncement(Object target) {
        return ((M) target).announcement;
    }

    public static Context getContext(Object target) {
        return ((M) target).context;
    }

    public static AlertDialog getDialog(Object target) {
        return ((M) target).dialog;
    }

    /**
     * Event handler
     *
     * @param v the View
     */
    @Override
    public void onClick(final View v) {
        // The same link is parsed here and later forwarded unchanged to startUpdate.
        Uri uri = Uri.parse(getUpdateLink(this));
        // the intent action is stored encoded in encodedChars
        Intent intent = new Intent(u6e6u6e0u6e4u6e6._۟ۢۨۤۦ(getEncodedChars(), 0, encodedChars.length, 1292), uri);
        // The activity starts before the dialog step and the update call, so if startActivity
        // throws, for example when no activity handles the link, neither later step runs.
        getContext(this).startActivity(intent);
        _u6dfu6dfu6e6u6e5u6e5._۟ۥۡۧۡ(getDialog(this));
        startUpdate(getAppUpdater(this), getContext(this), getAnnouncement(this), getUpdateLink(this));
    }
}
