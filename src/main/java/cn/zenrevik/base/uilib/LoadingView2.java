/*
 * Builds its content in code, a centred vertical box holding a ProgressBar above a TextView whose
 * text comes later through setMessage; showing and closing are the Dialog's own.
 */
package cn.zenrevik.base.uilib;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small "please wait" dialog: a spinner with a message below it. */
public class LoadingView2 extends Dialog {

    private final TextView messageView;

    public LoadingView2(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 24 dp of padding on each side, e.g. 72 px at density 3; the cast drops any fraction.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        box.addView(messageView);
        setContentView(box);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
