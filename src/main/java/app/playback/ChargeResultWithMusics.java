package app.playback;

import cn.zenrevik.bean.PlayContent;

/**
 * A manager that can fetch a content ahead of its turn once its charge check has passed.
 */
public interface ChargeResultWithMusics {
    void prefetch(PlayContent playContent);

    void cancelPrefetch();
}
