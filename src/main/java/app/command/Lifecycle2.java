/*
 * A set-up step that takes an Android Context, and a matching release step.
 */
package app.command;

import android.content.Context;

public interface Lifecycle2 {
    void init(Context context);
    void release();
}
