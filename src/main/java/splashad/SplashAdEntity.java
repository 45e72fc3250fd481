/*
 * Adapts a SplashAdInfo to the SplashAd interface. Image and click URLs are read from the wrapped
 * info and are null when it is missing, while size, duration and skip offset are plain fields that
 * stay 0 until their setters are called.
 */
package splashad;

import android.text.TextUtils;

import skin.api.SplashAd;
import adbean.SplashAdInfo;

public class SplashAdEntity implements SplashAd {

    private SplashAdInfo kwAdInfo;

    private int splashHeight;
    private int splashWidth;

    private int splashDuration;
    private int splashSkipOffset;


    public SplashAdEntity(SplashAdInfo kwAdInfo) {
        this.kwAdInfo = kwAdInfo;
    }

    private SplashAdInfo getKwAdInfo() {
        return kwAdInfo;
    }

    @Override
    public String getImageUrl() {
        SplashAdInfo info = getKwAdInfo();
        if (info != null) {
            return info.imageUrl;
        }
        return null;
    }

    @Override
    public int getSplashDuration() {
        return splashDuration;
    }

    @Override
    public int getSplashSkipOffset() {
        return splashSkipOffset;
    }

    @Override
    public String getClickUrl() {
        SplashAdInfo info = getKwAdInfo();
        if (info != null) {
            return info.clickUrl;
        }
        return null;
    }

    /**
     * The display URL is the image URL, so both are null together when the info is missing.
     */
    @Override
    public String getDisplayUrl() {
        return getImageUrl();
    }

    public int getSplashHeight() {
        return splashHeight;
    }

    public void setSplashDuration(int splashDuration) {
        this.splashDuration = splashDuration;
    }

    public void setSplashHeight(int splashHeight) {
        this.splashHeight = splashHeight;
    }

    public void setSplashSkipOffset(int splashSkipOffset) {
        this.splashSkipOffset = splashSkipOffset;
    }

    public void setSplashWidth(int splashWidth) {
        this.splashWidth = splashWidth;
    }

    public boolean isValid() {
        // An ad is valid only with both a non-empty image URL and a non-empty click URL; a null
        // info therefore always makes it invalid.
        return !TextUtils.isEmpty(getDisplayUrl()) && !TextUtils.isEmpty(getClickUrl());
    }

    public int getSplashWidth() {
        return splashWidth;
    }

    @Override
    public String toString() {
        // The string includes the wrapped info and both URLs as read through their getters.
        return "KwSplashAdEntity{" +
                "kwAdInfo=" + kwAdInfo +
                ", splashDuration=" + splashDuration +
                ", splashSkipOffset=" + splashSkipOffset +
                ", splashWidth=" + splashWidth +
                ", splashHeight=" + splashHeight +
                ", imageUrl()= " + getDisplayUrl() +
                ", clickUrl()= " + getClickUrl() +
                '}';
    }
}
