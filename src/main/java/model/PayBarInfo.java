/*
 * A serializable bean of one server pay bar, with plain accessors for every field except the id,
 * which is taken in as a number and kept as text.
 */
package model;

import java.io.Serializable;

/**
 * A pay bar the server configures (texts, icon, link, where it shows).
 */
public class PayBarInfo implements Serializable {

    private String id;
    private String name;
    private String frontText;
    private String backendText;
    private String icon;
    private String url;
    /**
     * position and version are kept as text and never parsed here.
     */
    private String position;
    private String version;
    /**
     * status and weight are ints passed through unchanged; this class neither sorts by weight nor
     * filters by status.
     */
    private int status;
    private int weight;

    public String getId() {
        return id;
    }

    /**
     * Takes a long but stores its decimal text, so setId(42) makes getId() return "42"; there is
     * no setter taking a String, and getId is null until this is called.
     */
    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrontText() {
        return frontText;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    public String getBackendText() {
        return backendText;
    }

    public void setBackendText(String backendText) {
        this.backendText = backendText;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
