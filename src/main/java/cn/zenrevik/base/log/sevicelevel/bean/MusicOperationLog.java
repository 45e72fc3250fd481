/*
 * Reports what was done to a song in a list under ACT MUSIC_OPERATION. Because it extends
 * ChargeListener, LOGIN_TOKEN comes right after the common fields and before the operation pairs.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * What was done to a song in a list.
 */
public class MusicOperationLog extends ChargeListener {
    public enum OperationType {
        Play, AddTo, Delete, Remove_From, Download, Favorite
    }

    private Music music;
    private OperationType operationType;
    private MusicList musicList;
    /**
     * Defaults to 0, and POS is always written, so an unset position appears as "POS:0".
     */
    private int position;

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setMusicList(MusicList musicList) {
        this.musicList = musicList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getLogType() {
        return "MUSIC_OPERATION";
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        append(sb, "OPERATION", operationType);
        // RID and LIST are added only when the song or the list was set; the list is written by
        // its getName.
        if (music != null) {
            append(sb, "RID", music.rid);
        }
        if (musicList != null) {
            append(sb, "LIST", musicList.getName());
        }
        append(sb, "POS", position);
        return sb.toString();
    }
}
