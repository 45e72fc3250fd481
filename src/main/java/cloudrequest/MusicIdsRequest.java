/*
 * Request about changes in a song list's sources, carrying a list, song ids and an extra string;
 * the extra string is used as its CGI name.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 获取歌单源变化情况请求
 */
public class MusicIdsRequest extends CloudRequest {

    private CloudMusicList musicList;

    private long[] musicIds;
    private String extra;

    /**
     * 获取待查询的歌单id
     *
     * @return 歌单id
     */
    public long getListId() {
        // With no list set, the id falls back to 0 instead of throwing.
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

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName(extra);
    }

}
