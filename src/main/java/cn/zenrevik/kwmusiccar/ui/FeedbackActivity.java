package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import app.dialogs.FeedbackDialog;

/**
 * The feedback page that JumpUtils.openFeedback starts: the feedback dialog (QR code and log
 * upload), the activity closing with it.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FeedbackDialog(this) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                finish();
            }
        }.show();
    }
}
