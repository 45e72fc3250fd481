package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.statistics.SourceType;

/** A list page's play controls (its {@link PlayController}) as the page drives them. */
public interface PlayControlHelper {
    void setSourceType(SourceType sourceType);

    void updateTheme(boolean deepMode);

    void onRelease();
}
