/*
 * Receives an intent with its request and result codes; getInstance returns
 * NetworkHelper.getInstance().
 */
package app.command;

import android.content.Intent;

public interface IntentHandler {
    void onIntent(Intent intent, int requestCode, int resultCode);

    static IntentHandler getInstance() {
        return NetworkHelper.getInstance();
    }
}
