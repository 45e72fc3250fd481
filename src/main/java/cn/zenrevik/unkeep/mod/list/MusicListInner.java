package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import java.util.List;

/**
 * A music list as the list manager keeps and stores it: with its row id, cloud id and version.
 */
public class MusicListInner extends MusicListMem {
    private long cloudId;
    private int version;

    public MusicListInner() {
    }

    public MusicListInner(ListType type, String name) {
        super(type);
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(ListType type) {
        this.type = type;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public synchronized void insert(int index, List<Music> list) {
        musics.addAll(Math.max(0, Math.min(index, musics.size())), list);
    }

    public synchronized Music removeAt(int index) {
        return index >= 0 && index < musics.size() ? musics.remove(index) : null;
    }

    public synchronized void clear() {
        musics.clear();
    }

    /** Drops the oldest songs (from the end) beyond max; 0 keeps all. */
    public synchronized void trim(int max) {
        while (max > 0 && musics.size() > max) {
            musics.remove(musics.size() - 1);
        }
    }
}
