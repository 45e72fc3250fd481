/*
 * A music-data observer for share outcomes, each with a success flag, a message and a URL.
 */
package listener;

import listenerbase.MusicDataListener;

public interface ShareListener extends MusicDataListener {
    void onShareResult(boolean success, String msg, String url);
}
