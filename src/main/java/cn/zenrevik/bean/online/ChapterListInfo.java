/*
 * Carries a list of ChapterBean entries with an int total, through plain getters and setters.
 */
package cn.zenrevik.bean.online;

import java.io.Serializable;
import java.util.List;

import cn.zenrevik.bean.ChapterBean;

/**
 * One page of an audiobook's chapters and the total count.
 */
public class ChapterListInfo implements Serializable {

    /**
     * Starts as null until setChapterBeans is called, so callers must check it before iterating
     * over it.
     */
    private List<ChapterBean> chapterBeans;
    private int total;

    public List<ChapterBean> getChapterBeans() {
        return chapterBeans;
    }

    public void setChapterBeans(List<ChapterBean> chapterBeans) {
        this.chapterBeans = chapterBeans;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
