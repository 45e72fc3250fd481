package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * Switches the server sends at start-up.
 */
public class StartUpConfig implements Serializable {

    private boolean kidsMode;
    private boolean relaxSceneEnabled;

    public boolean isKidsMode() {
        return kidsMode;
    }

    public void setKidsMode(boolean kidsMode) {
        this.kidsMode = kidsMode;
    }

    public boolean isRelaxSceneEnabled() {
        return relaxSceneEnabled;
    }

    public void setRelaxSceneEnabled(boolean relaxSceneEnabled) {
        this.relaxSceneEnabled = relaxSceneEnabled;
    }
}
