/*
 * Paged holder of song ids that reports the BILLBOARD_LIST key itself and can be turned into a
 * BillboardListRequest2.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 带分页参数，可转换为{@link BillboardListRequest2}
 */

public class BillboardSongsRequest extends PagedParam {
    private long[] songIds;

    public long[] getSongIds() {
        return songIds;
    }

    /**
     * The new request receives the same array reference, not a copy, and is then passed to the
     * inherited copyPagingTo before being returned.
     */
    public BillboardListRequest2 toBillboardRequest() {
        BillboardListRequest2 request = new BillboardListRequest2();
        request.setSongIds(songIds);
        copyPagingTo(request);
        return request;
    }

    public void setSongIds(long[] songIds) {
        this.songIds = songIds;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("BILLBOARD_LIST");
    }
}
