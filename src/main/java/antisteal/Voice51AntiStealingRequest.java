package antisteal;

import android.os.Handler;

import antistealresult.CacheFileQuality;
import player.antisteal.AntiStealingListener;
import player.antisteal.HttpAntiStealingRequest;

/**
 * Asks for the play address of a 5.1 voice file. The address job builds the request from the
 * params, which carry the task's download type.
 */
public class Voice51AntiStealingRequest extends HttpAntiStealingRequest {
    public Voice51AntiStealingRequest(AntiStealingListener<CacheFileQuality> listener, Handler handler) {
        super(listener, handler);
    }
}
