/*
 * Skin feature that supplies theme colors, text colors and image or icon addresses for a given
 * variant and inverse flag, and is notified when the skin switches.
 */
package app.holiday;

import feature.BaseUserFeature;

public interface SkinProvider extends BaseUserFeature {
    void onSkinSwitch();

    int getThemeColor(int variant, boolean inverse);

    int resolveTextColor(int variant, boolean inverse);

    String getThemeImage(int variant, boolean inverse);

    String getBackgroundUrl(int variant, boolean inverse);

    String getForegroundUrl(int variant, boolean inverse);

    String getPlayIcon(int variant, boolean inverse);

    String getPauseIcon(int variant, boolean inverse);

    String getPlayImageUrl(int variant, boolean inverse);

    String getPauseImageUrl(int variant, boolean inverse);
}
