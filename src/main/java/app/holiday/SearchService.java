package app.holiday;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * The holiday skin as the screens ask for it: for a screen type (variant) and the dark flag
 * (inverse), the colour or image path of the holiday skin in force, from HolidaySkinProvider.
 * Without a holiday skin every colour is 0 and every path "", and the screens keep their own.
 */
public class SearchService implements SkinProvider {
    private final SkinSource source = new HolidaySkinProvider();

    @Override
    public void init() {
        source.init();
    }

    @Override
    public void release() {
        source.release();
    }

    /**
     * The user picked a skin: the holiday skin steps back.
     */
    @Override
    public void onSkinSwitch() {
        source.refresh();
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    @Override
    public int getThemeColor(int variant, boolean inverse) {
        SkinItem skin = source.getSkin(variant);
        return skin == null ? 0 : parseColor(inverse ? skin.elementDarkColor : skin.elementColor);
    }

    @Override
    public int resolveTextColor(int variant, boolean inverse) {
        return getThemeColor(variant, inverse);
    }

    @Override
    public String getThemeImage(int variant, boolean inverse) {
        SkinItem skin = source.getSkin(variant);
        return skin == null ? "" : skin.path(inverse ? skin.playingPageDarkBg : skin.playingPageBg);
    }

    @Override
    public String getBackgroundUrl(int variant, boolean inverse) {
        SkinItem skin = source.getSkin(variant);
        return skin == null ? "" : skin.path(inverse ? skin.playCtrlDarkBg : skin.playCtrlBg);
    }

    @Override
    public String getForegroundUrl(int variant, boolean inverse) {
        SkinItem skin = source.getSkin(variant);
        return skin == null ? "" : skin.path(inverse ? skin.playCtrlDarkFg : skin.playCtrlFg);
    }

    @Override
    public String getPlayIcon(int variant, boolean inverse) {
        SkinItem skin = source.getSkin(variant);
        return skin == null ? "" : skin.path(inverse ? skin.playBtnDark : skin.playBtn);
    }

    @Override
    public String getPauseIcon(int variant, boolean inverse) {
        SkinItem skin = source.getSkin(variant);
        return skin == null ? "" : skin.path(inverse ? skin.pauseBtnDark : skin.pauseBtn);
    }

    @Override
    public String getPlayImageUrl(int variant, boolean inverse) {
        return getPlayIcon(variant, inverse);
    }

    @Override
    public String getPauseImageUrl(int variant, boolean inverse) {
        return getPauseIcon(variant, inverse);
    }
}
