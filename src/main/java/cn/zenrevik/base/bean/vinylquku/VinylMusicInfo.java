/*
 * Serializable holder that wraps one Music object, set and read through its accessor pair.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;

import cn.zenrevik.base.bean.Music;

/**
 * A song of a vinyl album.
 */
public class VinylMusicInfo implements Serializable {

    private Music music;

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }
}
