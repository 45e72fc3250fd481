/*
 * Passes a manager's error code to the app through the remote delegate; with a null delegate
 * errors go nowhere, and a failed remote call is only logged.
 */
package app.playback;

import android.os.RemoteException;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * Hands a manager's error on to the app through the content's delegate.
 */
public class PlayListener extends BaseDialog {
    private final ContentPlayDelegate delegate;

    public PlayListener(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int code) {
        if (delegate == null) {
            return;
        }
        try {
            delegate.PlayDelegate_Error(code, null);
        } catch (RemoteException e) {
            KwLog.logError("PlayListener", "onError: " + e);
        }
    }
}
