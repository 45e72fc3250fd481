/*
 * Shows a two-button prompt with an optional message and reports the choice to a Listener before
 * dismissing. The message is applied in show(), so it must be set before that call; an empty or
 * null message leaves the layout's own text. Dismissal clears the listener, so clicks after that
 * reach no one.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusixxxxx.R;

public class PromptDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    private TextView promptText;
    private String message;
    /**
     * Cleared in onDismiss, so setListener must be called again before each new show.
     */
    private Listener listener;
    private Context context;

    public PromptDialog(@NonNull Context context) {
        this(context, 0);
    }

    public PromptDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    private boolean isActivityAlive() {
        return this.context != null && this.context instanceof Activity && !((Activity) this.context).isFinishing();
    }

    /**
     * The listener runs while the dialog is still showing; dismiss() follows, and its onDismiss
     * then clears the listener.
     */
    private void onPositiveClick(View v) {
        if (this.listener != null) {
            this.listener.onPositive(this);
        }
        this.dismiss();
    }

    private void onNegativeClick(View v) {
        if (this.listener != null) {
            this.listener.onNegative(this);
        }
        this.dismiss();
    }

    /**
     * Returns false and leaves the window unchanged when the activity is finishing or no window
     * exists; show() ignores the result.
     */
    private boolean applyWindowBackground() {
        if (!this.isActivityAlive()) {
            return false;
        }
        Window w = this.getWindow();
        if (w == null) {
            return false;
        }
        w.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.feed_back_background));
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_simple_prompt);
        this.promptText = this.findViewById(R.id.prompt_text);
        this.findViewById(R.id.btn_positive).setOnClickListener(view -> onPositiveClick(view));
        this.findViewById(R.id.btn_negative).setOnClickListener(view -> onNegativeClick(view));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.listener = null;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so promptText is set by the time the
        // message is applied. A message set after show() appears only on the next show().
        super.show();
        this.applyWindowBackground();
        if (this.promptText != null && !TextUtils.isEmpty(this.message)) {
            this.promptText.setText(this.message);
        }
    }

    /**
     * Each method receives this dialog; the dialog dismisses itself after either call returns.
     */
    public interface Listener {
        void onPositive(Dialog dialog);
        void onNegative(Dialog dialog);
    }

}
