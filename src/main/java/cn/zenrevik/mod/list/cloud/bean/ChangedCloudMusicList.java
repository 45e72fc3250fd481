/*
 * Adds a changed flag and the list's music entries to the cloud list bean, both as plain get/set
 * fields with no validation.
 */
package cn.zenrevik.mod.list.cloud.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public class ChangedCloudMusicList extends CloudMusicList {
    /**
     * False by default until setChanged is called; musics likewise stays null until setMusics is
     * called.
     */
    private boolean changed;
    private KwList<Music> musics;

    public KwList<Music> getMusics() {
        return musics;
    }

    public void setMusics(KwList<Music> musics) {
        this.musics = musics;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
	public void setLastSyncTime(long lastSyncTime) {
	    }

	public void setMaxCount(int maxCount) {
	    }

	public void setMinCount(int minCount) {
	    }

	public void setStartTime(long startTime) {}

	public void setEndTime(long endTime) {}

	public void setCheckTime(long checkTime) {}

	public void setRemark(String remark) {}
}
