package app.holiday;

import feature.BaseUserFeature;

/**
 * Every getter takes a variant and an inverse flag, and implementations decide what each
 * combination returns.
 */
public interface SkinProvider extends BaseUserFeature {
    void refresh();

    String getBackgroundColor(int variant, boolean inverse);

    String getForegroundColor(int variant, boolean inverse);

    int getScreenType(int variant, boolean inverse);

    String getButtonColor(int variant, boolean inverse);

    String getResourcePath(int variant, boolean inverse);

    String getTextColor(int variant, boolean inverse);

    String getIconPath(int variant, boolean inverse);
}
