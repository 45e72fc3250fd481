package app.holiday;

import app.feature.BaseUserFeature;

public interface SkinSource extends BaseUserFeature {
    void refresh();

    /**
     * Returns the skin for the given screen type.
     */
    SkinItem getSkin(int screenType);
}
