package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named list of songs as the list manager keeps it (favourites, recent, downloads, local...).
 * Readers get copies or single items; MusicListMem is the form that is changed.
 */
public class MusicList implements Serializable, Iterable<Music> {

    protected final List<Music> musics = new ArrayList<>();
    protected ListType type;
    protected long id;
    protected int radioId;
    protected String name;
    protected String title;
    protected String path;
    protected String imageUrl;

    public MusicList() {
    }

    public MusicList(ListType type) {
        this.type = type;
        if (type != null) {
            this.name = type.getName();
        }
    }

    public long getId() {
        return id;
    }

    public ListType getType() {
        return type;
    }

    public ListType getListType() {
        return type;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /** The title for display, else the name. */
    public String getShowName() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public String getPath() {
        return path;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public synchronized int size() {
        return musics.size();
    }

    public synchronized boolean isEmpty() {
        return musics.isEmpty();
    }

    public synchronized Music get(int index) {
        return index >= 0 && index < musics.size() ? musics.get(index) : null;
    }

    public Music getMusic(int index) {
        return get(index);
    }

    public Music getMusicAt(int index) {
        return get(index);
    }

    public synchronized List<Music> getMusics() {
        return new ArrayList<>(musics);
    }

    public List<Music> getMusicList() {
        return getMusics();
    }

    public List<Music> toList() {
        return getMusics();
    }

    @Override
    public Iterator<Music> iterator() {
        return getMusics().iterator();
    }

    /** The index of the same song (same id, or same file for local songs), or -1. */
    public synchronized int indexOf(Music music) {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).isSameMusic(music)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the song with this id, or -1. */
    public int indexOf(long rid) {
        return indexOfRid(rid);
    }

    public int indexOfMusic(Music music) {
        return indexOf(music);
    }

    public synchronized int indexOfRid(long rid) {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).rid == rid) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfByRid(Music music) {
        return music == null || music.rid <= 0 ? -1 : indexOfRid(music.rid);
    }

    /** The index of a song with the same name and artist, or -1. */
    public synchronized int indexOfByName(Music music) {
        if (music == null || TextUtils.isEmpty(music.name)) {
            return -1;
        }
        for (int i = 0; i < musics.size(); i++) {
            Music m = musics.get(i);
            if (music.name.equals(m.name) && TextUtils.equals(music.artist, m.artist)) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the same song in the list with the given one; false when it is not there. */
    public synchronized boolean update(Music music) {
        int index = indexOf(music);
        if (index < 0) {
            return false;
        }
        musics.set(index, music);
        return true;
    }
}
