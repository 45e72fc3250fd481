package antistealresult;

/**
 * The trial-play answer: the trial part of the song (seconds) and its bitrate.
 */
public class TryMusicResult extends CacheFileQuality {
    public void setStart(int start) {
        startPos = start;
    }

    public void setEnd(int end) {
        endPos = end;
    }

    public int getTryBitrate() {
        return bitrate;
    }

    /** Length of the trial part in seconds. */
    public int getTryDuration() {
        return Math.max(0, endPos - startPos);
    }
}
