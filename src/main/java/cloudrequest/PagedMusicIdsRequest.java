/*
 * Paged request for the sources of songs in a list, carrying a list, song ids and an extra string
 * that serves as the CGI name.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 分页批量获取歌曲源列表请求
 */
public class PagedMusicIdsRequest extends PagedRequest {

    private CloudMusicList musicList;
    private long[] musicIds;
    private String extra;

    /**
     * 获取ids
     *
     * @return ids
     */
    public long[] getMusicIds() {
        // Returns the stored array itself, so changes made by the caller show up in this request.
        return musicIds;
    }

    /**
     * 获取待查询的歌单id
     *
     * @return 歌单id
     */
    public long getListId() {
        // Falls back to 0 when no list is set.
        if (musicList != null) {
            return musicList.getListId();
        }
        return 0;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName(extra);
    }

}
