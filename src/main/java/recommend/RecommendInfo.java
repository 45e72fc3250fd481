package recommend;

import java.io.Serializable;

/**
 * Today's recommendation as the daily card shows it: its title and cover.
 */
public class RecommendInfo implements Serializable {
    private String title;
    private String coverUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
