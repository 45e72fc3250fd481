/*
 * Offers three result shapes: a flag, a message and an int; a boolean code with error text; and a
 * flag with data and extra strings.
 */
package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for notifying about operation result
 */
public interface ResultListener extends MusicDataListener {
    void onResult(boolean success, String message, int param);

    void onFailure(boolean code, String error);

    void onDetailedResult(boolean success, String data, String extra);
}
