/*
 * A serializable bean for one tip rule with plain accessors; nothing here evaluates the scene,
 * threshold, duration or maxTip, it only carries them.
 */
package model;

import java.io.Serializable;

/**
 * A rule for a voice or text tip: when (scene, threshold) and how often.
 */
public class TipRule implements Serializable {

    private int id;
    private String name;
    /**
     * Free text that this class neither compares nor validates.
     */
    private String scene;
    private String url;
    private int status;
    /**
     * duration, maxTip and threshold are ints kept as given, reading 0 when never set; their units
     * are not fixed here.
     */
    private int duration;
    private int maxTip;
    private int threshold;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMaxTip() {
        return maxTip;
    }

    public void setMaxTip(int maxTip) {
        this.maxTip = maxTip;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
