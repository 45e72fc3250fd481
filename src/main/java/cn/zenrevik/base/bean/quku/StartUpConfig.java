/*
 * Holds three start-up switches, with a toString that prints all three.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * Switches the server sends at start-up: kids mode, the holiday skin, the relax scenes.
 */
public class StartUpConfig implements Serializable {

    /**
     * The getter is named isKidsMode and the setter setKidMode; both use this one field.
     */
    private boolean kidMode;
    /**
     * Starts as an empty string, so getNewYearSkin returns "" rather than null until a setter
     * stores something else.
     */
    private String newYearSkin = "";
    private boolean relaxSceneEnabled;

    public boolean isKidsMode() {
        return kidMode;
    }

    public void setKidMode(boolean kidMode) {
        this.kidMode = kidMode;
    }

    public String getNewYearSkin() {
        return newYearSkin;
    }

    public void setNewYearSkin(String newYearSkin) {
        this.newYearSkin = newYearSkin;
    }

    public boolean isRelaxSceneEnabled() {
        return relaxSceneEnabled;
    }

    public void setRelaxSceneEnabled(boolean relaxSceneEnabled) {
        this.relaxSceneEnabled = relaxSceneEnabled;
    }

    @Override
    public String toString() {
        // If newYearSkin was set to null, it appears here as the text null.
        return "StartUpConfig{kidMode=" + kidMode + ", newYearSkin=" + newYearSkin
                + ", relaxSceneEnabled=" + relaxSceneEnabled + "}";
    }
}
