/*
 * List request holding an array of song ids and reporting the BILLBOARD_LIST key;
 * BillboardSongsRequest produces instances of it.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 排行榜列表
 */

public class BillboardListRequest2 extends ListRequest {
    private long[] songIds;

    public long[] getSongIds() {
        return songIds;
    }

    /**
     * Stores the caller's array reference as is, so later edits to that array show through
     * getSongIds.
     */
    public void setSongIds(long[] songIds) {
        this.songIds = songIds;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("BILLBOARD_LIST");
    }
}
