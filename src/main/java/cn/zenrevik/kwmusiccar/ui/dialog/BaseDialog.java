/*
 * Base for the app's dialogs. Each constructor stores the context and passes the dialog to
 * appShell.hideDialog. The lifecycle overrides report show, attach, detach, cancel and dismiss to
 * FixMainActivityDialogShowHelper or the app shell. show returns without showing anything when
 * FixMainActivityDialogShowHelper.canShow is false.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.auto.AppShell;
import app.auto.ServiceLocator;

public class BaseDialog extends Dialog {

    private final Context context;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        ServiceLocator.appShell.hideDialog(this);
    }

    /**
     * Returns null when the dialog was built from a context that is not an Activity.
     */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void cancel() {
        super.cancel();
        FixMainActivityDialogShowHelper.onCancel(context, this);
    }

    @Override
    public void dismiss() {
        // Both hooks below run only after super.dismiss has returned.
        super.dismiss();
        FixMainActivityDialogShowHelper.onDismiss(context, this);
        ServiceLocator.appShell.onDialogDestroyed(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceLocator.appShell.onDialogShown(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.appShell.onDialogCancelled(this);
    }

    @Override
    public void show() {
        if (!FixMainActivityDialogShowHelper.canShow(context, this)) return;

        AppShell appShell = ServiceLocator.appShell;
        // The appShell hook runs immediately before super.show; the shell hears of the dialog's
        // end in dismiss, which cancel also runs.
        appShell.onDialogResumed(this);
        super.show();
    }
}
