/*
 * Offers a static report call taking an optional VipStatusListener, an optional error type and a
 * message.
 */
package app.callback;

import androidx.annotation.Nullable;

public final class Reporter {
    public static void report(@Nullable VipStatusListener listener,
                              @Nullable String errorType,
                              String errorMessage) {

    }
}
