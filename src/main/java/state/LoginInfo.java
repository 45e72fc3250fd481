package state;

/**
 * The result of a strong-login check: whether to ask the user to sign in (the popup), its title
 * and text, and the strategy levels that asked for it ("2,3"), which identify the strategy.
 */
public class LoginInfo {

    private boolean needPopup;
    private String title;
    private String summary;
    private String levels = "";

    public void setNeedPopup(boolean needPopup) {
        this.needPopup = needPopup;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getStrategyId() {
        return levels;
    }

    public boolean shouldShow() {
        return needPopup;
    }

    public boolean needStrongLogin() {
        return needPopup;
    }
}
