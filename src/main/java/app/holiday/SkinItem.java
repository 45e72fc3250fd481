/*
 * Immutable holder for one screen type's holiday skin. SearchService asks its source for the skin
 * of a variant, then picks the light or dark field by its inverse flag. It passes image names
 * through path to get a file path, and turns colour strings into colour ints with its own
 * parseColor.
 */
package app.holiday;

import java.io.File;

/**
 * The holiday skin of one screen type: colours and images, each in a light and a dark variant.
 * Images are file names inside resDir.
 */
public class SkinItem {
    public final String resDir;
    public final int screenType;
    /**
     * Colour strings may come with or without a leading '#', since SearchService adds one when
     * missing. An empty or unparsable string becomes 0 there.
     */
    public final String elementColor;
    public final String elementDarkColor;
    /**
     * Image fields hold bare file names; only path turns them into usable locations.
     */
    public final String playCtrlBg;
    public final String playCtrlDarkBg;
    public final String playCtrlFg;
    public final String playCtrlDarkFg;
    public final String playingPageBg;
    public final String playingPageDarkBg;
    public final String homePageBg;
    public final String homePageDarkBg;
    public final String playBtn;
    public final String playBtnDark;
    public final String pauseBtn;
    public final String pauseBtnDark;

    public SkinItem(String resDir, int screenType, String elementColor, String elementDarkColor,
                    String playCtrlBg, String playCtrlDarkBg, String playCtrlFg, String playCtrlDarkFg,
                    String playingPageBg, String playingPageDarkBg, String homePageBg, String homePageDarkBg,
                    String playBtn, String playBtnDark, String pauseBtn, String pauseBtnDark) {
        this.resDir = resDir;
        this.screenType = screenType;
        this.elementColor = elementColor;
        this.elementDarkColor = elementDarkColor;
        this.playCtrlBg = playCtrlBg;
        this.playCtrlDarkBg = playCtrlDarkBg;
        this.playCtrlFg = playCtrlFg;
        this.playCtrlDarkFg = playCtrlDarkFg;
        this.playingPageBg = playingPageBg;
        this.playingPageDarkBg = playingPageDarkBg;
        this.homePageBg = homePageBg;
        this.homePageDarkBg = homePageDarkBg;
        this.playBtn = playBtn;
        this.playBtnDark = playBtnDark;
        this.pauseBtn = pauseBtn;
        this.pauseBtnDark = pauseBtnDark;
    }

    /**
     * The path of an image in resDir, or "" when the skin names none.
     */
    public String path(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        // For example, resDir "/data/skin" and name "bg.png" give "/data/skin/bg.png", since
        // File.separator is "/" on Android.
        return resDir + File.separator + name;
    }
}
