/*
 * Adds setters for the protected fields of MusicList and adds or removes songs in its musics list,
 * each change synchronized on the list object.
 */
package cn.zenrevik.unkeep.base.bean;

import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * A music list held in memory, which can be changed.
 */
public class MusicListMem extends MusicList {

    public MusicListMem() {
    }

    public MusicListMem(ListType type) {
        super(type);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.imageUrl = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public synchronized void addMusic(Music music) {
        musics.add(music);
    }

    public synchronized void addMusics(List<Music> list) {
        musics.addAll(list);
    }

    /**
     * Removes by the position indexOf reports, not by object; returns false and changes nothing
     * when that position is negative.
     */
    public synchronized boolean removeMusic(Music music) {
        int index = indexOf(music);
        if (index < 0) {
            return false;
        }
        musics.remove(index);
        return true;
    }
}
