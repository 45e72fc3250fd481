/*
 * Playback callbacks: an error with a PlayDelegate error code, or completion.
 */
package app.callback;

import cn.zenrevik.service.PlayDelegate;

public interface PlayErrorListener {

    void onError(PlayDelegate.ErrorCode errorCode);

    void onComplete();

}
