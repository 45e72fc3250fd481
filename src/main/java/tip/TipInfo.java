package tip;

import java.io.Serializable;

/**
 * What the "continue playing from your other device" tip shows: the reporting device's icon (light
 * and dark), a title, the name of the song to continue, and how many seconds the tip stays.
 */
public class TipInfo implements Serializable {
    private int tipId;
    private String lightImage;
    private String darkImage;
    private String title;
    private String name;
    private boolean switchOn;
    private int showTime;

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    /** The icon for the light theme. */
    public void setCover(String cover) {
        this.lightImage = cover;
    }

    public void setDarkCover(String cover) {
        this.darkImage = cover;
    }

    public String getLightImage() {
        return lightImage;
    }

    /** The dark theme's icon, the light one when there is none. */
    public String getDarkImage() {
        return darkImage == null || darkImage.isEmpty() ? lightImage : darkImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The song to continue, shown under the title. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    /** Seconds the tip stays; 0 shows none. */
    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "TipInfo{" + tipId + ", " + title + ", " + name + ", " + showTime + "s, switch " + switchOn + "}";
    }
}
