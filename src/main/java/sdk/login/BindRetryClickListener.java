/*
 * Any button closes the bind-failure alert; only the positive button starts a new bind with the
 * failed task's uid and sid.
 */
package sdk.login;

import android.content.DialogInterface;

class BindRetryClickListener implements DialogInterface.OnClickListener {
    final BindFailedPrompt prompt;

    BindRetryClickListener(BindFailedPrompt bindFailedPrompt) {
        this.prompt = bindFailedPrompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (DialogInterface.BUTTON_POSITIVE == which) {
            prompt.task.control.bindPartnerAccount(prompt.task.uid, prompt.task.sid);
        }
    }
}
