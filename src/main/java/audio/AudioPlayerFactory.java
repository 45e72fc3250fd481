package audio;

import android.content.Context;

/**
 * Makes the small audio players; every type plays through android.media.MediaPlayer.
 */
public final class AudioPlayerFactory {
    private AudioPlayerFactory() {
    }

    public static AudioPlayer create(Context context, AudioPlayerListener listener, int type) {
        return new AudioPlayer(context, listener);
    }
}
