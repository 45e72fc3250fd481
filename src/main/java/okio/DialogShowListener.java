/*
 * Disables one button of an AlertDialog when it is shown, then posts a NeutralButtonCountdown2,
 * built from that button, a new Handler and the listener's stored dialog and context, onto the
 * handler. The static find methods read the fields the constructor stored, and onShow passes what
 * they return on to the posted object.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener {

    private final AppInfoDialogTask task;
    private final Context context;
    private final AlertDialog dialog;

    DialogShowListener(AppInfoDialogTask task, AlertDialog dialog, Context context) {
        this.task = task;
        this.context = context;
        this.dialog = dialog;
        // Runs in the constructor, so a non-numeric string makes the constructor throw
        // NumberFormatException.
        double value = Double.parseDouble(WidgetHelper.decryptString("XYWByh4"));
        System.out.println(value);
    }

    static AppInfoDialogTask accessTask(DialogShowListener listener) {
        return findTask(listener);
    }

    public static AlertDialog findDialog(Object dialogShowListener) {
        // Any argument that is not a DialogShowListener throws ClassCastException here, as in the
        // other find methods.
        DialogShowListener listener = (DialogShowListener) dialogShowListener;
        return listener.dialog;
    }

    public static Context findContext(Object dialogShowListener) {
        DialogShowListener listener = (DialogShowListener) dialogShowListener;
        return listener.context;
    }

    public static AppInfoDialogTask findTask(Object dialogShowListener) {
        DialogShowListener listener = (DialogShowListener) dialogShowListener;
        return listener.task;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = findDialog(this);
        // The button id is derived from shared runtime state.
        Button button = UpdateDialogUtils.findButton(dialog, AppHelper.appValue ^ 0xfffffe9f);
        // Disabled synchronously in onShow, before the posted object can run.
        UpdateDialogUtils.setButtonEnabled(button, false);
        // The no-argument Handler binds to the calling thread's Looper, so posted work runs on the
        // thread that showed the dialog.
        Handler handler = new Handler();
        String text = WidgetHelper.decryptString("SVoEyC");
        System.out.println(text);
        UpdateDialogUtils.postOnHandler(handler,
                new NeutralButtonCountdown2(this, button, handler, findContext(this), findDialog(this)));
    }
}
