/*
 * Holds one page of Video objects and a total count that is set on its own, so the total need not
 * equal the list size.
 */
package cn.zenrevik.base.bean.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of MVs and the total count.
 */
public class VideoList implements Serializable {

    /**
     * Starts as an empty list rather than null.
     */
    private List<Video> videos = new ArrayList<>();
    private int total;

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
