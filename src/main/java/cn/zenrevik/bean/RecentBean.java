package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * An audiobook listened to lately, with where the listening stopped.
 */
public class RecentBean implements Serializable {

    public long bookId;
    public String bookName;
    public long chapterId;
    public String chapterName;
    public String artist;
    public String img;
    public int index;
    public int duration;
    public int progress;
    public long lastAccessTime;
    /** RecentDataManager.CATEGORY_KIDS for a book played in the kids zone. */
    public int categoryId;
}
