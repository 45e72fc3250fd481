/*
 * Reports music bag purchase page events under ACT MUSIC_BAG, with the event kind, the bag id and
 * the song's rid.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

/**
 * Purchase page events of a music bag.
 */
public class MusicBagLog extends LogBean {
    public enum LogType {
        PageShow, PagePaySuccess
    }

    private LogType logType;
    private String bagId;
    private Music music;

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setBagId(String bagId) {
        this.bagId = bagId;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    @Override
    public String getLogType() {
        return "MUSIC_BAG";
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        append(sb, "BAG_TYPE", logType);
        append(sb, "BAG_ID", bagId);
        // RID is read from the song only when one was set, so a page show with a bag id but no
        // song ends with just "|BAG_TYPE:PageShow|BAG_ID:" and the id.
        if (music != null) {
            append(sb, "RID", music.rid);
        }
        return sb.toString();
    }
}
