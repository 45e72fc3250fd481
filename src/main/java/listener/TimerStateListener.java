/*
 * A track-progress observer that also gets a timer-finished callback with a time, a flag, a type
 * and a message.
 */
package listener;

public interface TimerStateListener extends TrackProgressListener {
    void onTimerFinished(long millis, boolean finished, int type, String message);
}
