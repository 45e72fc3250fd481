/*
 * Contract for a dialog that can be shown, reports parameters and readiness, and takes a dismiss
 * listener.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

import java.util.Map;

public interface ShowableDialog {
    void show();
    Map<String, String> getParams();

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);
    boolean isReady();
}
