/*
 * Adds two callbacks to the play-state set: song changes with a position, and left and right
 * spectrum arrays.
 */
package listener;

import cn.zenrevik.base.bean.Music;

public interface PlayMusicListener extends PlayStateListener {
    void onMusicChanged(Music music, int position);

    void onSpectrumUpdate(double[] left, double[] right);
}
