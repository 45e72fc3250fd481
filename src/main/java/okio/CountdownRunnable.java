/*
 * Counts down on a dialog's neutral button once per second through a Handler, then relabels the
 * button, enables it and gives it a click listener built from the context and dialog. Each run
 * call shows the count and reposts the same instance while the count is positive, so only the
 * first call must come from elsewhere. The count field is the only state that changes, and it is
 * read through static accessors.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;

class CountdownRunnable implements Runnable {

    // Encoded label texts, decoded at runtime
    private static final short[] encodedStrings = {19462, 21382, 25051, 31537, 547, 2690, 2776, 17762, 23266, 26815, 29269};

    private final Handler handler;
    private final Context context;
    private final AppInfoDialogTask owner;
    private final AlertDialog dialog;
    private final Button neutralButton;
    /**
     * Seconds left, starting at 5, so the label shows 5 down to 1 and the sixth call takes the
     * else branch.
     */
    int countdown;

    CountdownRunnable(AppInfoDialogTask owner, Button neutralButton, Handler handler, Context context, AlertDialog dialog) {
        this.owner = owner;
        this.neutralButton = neutralButton;
        this.handler = handler;
        this.context = context;
        this.dialog = dialog;
        countdown = 5;
    }

    @Override
    public void run() {
        if (getCountdown(CountdownRunnable.this) > 0) {
            // Show the remaining seconds on the button and tick again in one second
            getNeutralButton(CountdownRunnable.this).setText(TextCodec.decode(getEncodedStrings(), 0, 5, 523) + getCountdown(CountdownRunnable.this) + TextCodec.decode(getEncodedStrings(), 5, 2, 2801));
            CountdownRunnable.this.countdown = getCountdown(CountdownRunnable.this) - 1;
            // Reposting this same instance keeps the count, and the chain ends only because the
            // else branch does not repost.
            getHandler(CountdownRunnable.this).postDelayed(CountdownRunnable.this, 1000);
        } else {
            // Uses table entries 7 to 10, which the countdown label does not touch.
            getNeutralButton(CountdownRunnable.this).setText(StringCodec.decode(getEncodedStrings(), 7, 4, 2927));
            getNeutralButton(CountdownRunnable.this).setEnabled(true);
            getNeutralButton(CountdownRunnable.this).setOnClickListener(new DialogClickListener3(CountdownRunnable.this, getContext(CountdownRunnable.this), getDialog(CountdownRunnable.this)));
        }
    }

    /**
     * Each static accessor casts its argument, so any object that is not a CountdownRunnable
     * throws ClassCastException.
     */
    public static Handler getHandler(Object obj) {
        return ((CountdownRunnable) obj).handler;
    }

    public static short[] getEncodedStrings() {
        return encodedStrings;
    }

    public static AppInfoDialogTask getOwner(Object obj) {
        return ((CountdownRunnable) obj).owner;
    }

    public static AlertDialog getDialog(Object obj) {
        return ((CountdownRunnable) obj).dialog;
    }

    public static int getCountdown(Object obj) {
        return ((CountdownRunnable) obj).countdown;
    }

    public static Context getContext(Object obj) {
        return ((CountdownRunnable) obj).context;
    }

    public static Button getNeutralButton(Object obj) {
        return ((CountdownRunnable) obj).neutralButton;
    }
}
