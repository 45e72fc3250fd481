/*
 * Paged request for the songs of a list, with a list, song ids and a tag kept in extra; the tag is
 * sent as the CGI name.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 普通分页批量获取歌曲列表请求
 */
public class PagedMusicListSyncRequest extends PagedRequest {

    private CloudMusicList musicList;
    private long[] musicIds;
    private String extra;

    /**
     * Leaves extra null, so the CGI name is null unless the tag constructor is used.
     */
    public PagedMusicListSyncRequest() {
    }

    /**
     * @param tag 标签
     */
    public PagedMusicListSyncRequest(String tag) {
        // The tag is stored as extra, the value getCgiProperties uses.
        this.extra = tag;
    }

    /**
     * 获取待查询的歌单id
     *
     * @return 歌单id
     */
    public long getListId() {
        if (musicList != null) {
            return musicList.getListId();
        }
        return 0;
    }

    public long[] getMusicIds() {
        return musicIds;
    }

    public String getExtra() {
        return extra;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    public void setMusicIds(long[] musicIds) {
        // Stores the caller's array without copying it.
        this.musicIds = musicIds;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName(extra);
    }

}
