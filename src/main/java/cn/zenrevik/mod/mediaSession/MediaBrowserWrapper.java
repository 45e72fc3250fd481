package cn.zenrevik.mod.mediaSession;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

/**
 * The app's own browser of KwMediaSessionService: connecting to it starts the media session
 * that cars and media buttons talk to.
 */
public class MediaBrowserWrapper {
    /** Told when the browser has connected to the media session service. */
    public abstract static class ConnectionCallback {
        public abstract void onConnected();

        public void onConnectionFailed() {
        }
    }

    /** KwMediaSessionService, named so that the browser does not load the service class. */
    private static final String SERVICE = "cn.zenrevik.mod.mediaSession.KwMediaSessionService";

    private final MediaBrowserCompat browser;
    private ConnectionCallback callback;

    public MediaBrowserWrapper(Context context) {
        browser = new MediaBrowserCompat(context, new ComponentName(context, SERVICE),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        if (callback != null) {
                            callback.onConnected();
                        }
                    }

                    @Override
                    public void onConnectionFailed() {
                        if (callback != null) {
                            callback.onConnectionFailed();
                        }
                    }
                }, null);
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void connect() {
        browser.connect();
    }

    public void disconnect() {
        browser.disconnect();
    }

    public boolean isConnected() {
        return browser.isConnected();
    }
}
