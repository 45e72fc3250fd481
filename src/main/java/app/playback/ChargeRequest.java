package app.playback;

import cn.zenrevik.bean.PlayContent;

/**
 * A manager that starts playing a content once its charge check has passed.
 */
public interface ChargeRequest {
    void play(PlayContent playContent);
}
