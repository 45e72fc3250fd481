package antisteal;

import android.os.Handler;

import antistealresult.CacheFileQuality;
import player.antisteal.AntiStealingListener;
import player.antisteal.HttpAntiStealingRequest;

/**
 * Asks for the play address of a video or MV file. The address job builds the request from the
 * params, which carry the task's download type.
 */
public class VideoAntiStealingRequest extends HttpAntiStealingRequest {
    public VideoAntiStealingRequest(AntiStealingListener<CacheFileQuality> listener, Handler handler) {
        super(listener, handler);
    }
}
