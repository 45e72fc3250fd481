/*
 * Skin feature that can refresh its data and return the SkinItem for a screen type.
 */
package app.holiday;

import feature.BaseUserFeature;

public interface SkinSource extends BaseUserFeature {
    void refresh();

    SkinItem getSkin(int screenType);
}
