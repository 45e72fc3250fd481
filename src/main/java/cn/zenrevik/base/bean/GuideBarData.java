/*
 * Holds one guide bar's display and redirect fields. targetUserRole defaults to
 * DEFAULT_TARGET_USER_ROLE, and every string stays null until its setter runs.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A guide bar (prompt with a button) for a user role.
 */
public class GuideBarData implements Serializable {

    /**
     * The role assumed when no role is set; without a setTargetUserRole call, getTargetUserRole
     * returns 0.
     */
    public static final int DEFAULT_TARGET_USER_ROLE = 0;

    private int targetUserRole = DEFAULT_TARGET_USER_ROLE;
    /**
     * Both paths are stored as given; nothing here checks that the file exists.
     */
    private String iconFilepath;
    private String promptMessage;
    private String buttonText;
    private String popupImagePath;
    /**
     * Stored as given, with no validation of its format.
     */
    private String redirectUrl;

    public int getTargetUserRole() {
        return targetUserRole;
    }

    public void setTargetUserRole(int targetUserRole) {
        this.targetUserRole = targetUserRole;
    }

    public String getIconFilepath() {
        return iconFilepath;
    }

    public void setIconFilepath(String iconFilepath) {
        this.iconFilepath = iconFilepath;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getPopupImagePath() {
        return popupImagePath;
    }

    public void setPopupImagePath(String popupImagePath) {
        this.popupImagePath = popupImagePath;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
