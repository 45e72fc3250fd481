/*
 * Holds a dialog's title and message as a serializable bean with plain getters and setters.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The dialog a link activity shows.
 */
public class LinkDialogInfo implements Serializable {

    /**
     * Both fields have no default and stay null until their setters run.
     */
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
