/*
 * Holds a vinyl album's song list and recommendation text; the list starts empty, and setMusicList
 * replaces it with the caller's list.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A vinyl album's songs and its recommendation text.
 */
public class VinylAlbumDetailInfo implements Serializable {

    private List<VinylMusicInfo> musicList = new ArrayList<>();
    /**
     * Null until setRecommendInfo is called.
     */
    private String recommendInfo;

    public List<VinylMusicInfo> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<VinylMusicInfo> musicList) {
        this.musicList = musicList;
    }

    public String getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(String recommendInfo) {
        this.recommendInfo = recommendInfo;
    }
}
