/*
 * Pairs a music list with a single boolean flag that callers read and set.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import cn.zenrevik.base.bean.MusicList;

public class MusicListState {
    public MusicList musicList;
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
