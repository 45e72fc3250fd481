/*
 * Holds the content, type and link of a sign-in dialog as a serializable bean; each field stays
 * null until its setter runs.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The text of the sign-in dialog, its kind and its link.
 */
public class LoginDialogConfig implements Serializable {

    private String content;
    private String type;
    /**
     * A link kept as plain text; this class neither checks nor opens it.
     */
    private String textSkipUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTextSkipUrl() {
        return textSkipUrl;
    }

    public void setTextSkipUrl(String textSkipUrl) {
        this.textSkipUrl = textSkipUrl;
    }
}
