/*
 * Request for the changed songs of one cloud song list, keyed by the list object set through
 * setMusicList. Its operation name doubles as the CGI name in its service-level properties.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 获取增量歌单详情请求
 */
public class ChangedMusicListRequest extends CloudRequest {

    private CloudMusicList musicList;

    /**
     * Same string as PagedChangedMusicListRequest uses, so a request converted from the paged form
     * reports the same CGI name.
     */
    public String getOperation() {
        return "FETCH_CHANGED_MUSIC_LIST_BY_PID";
    }

    /**
     * 获取待查询的歌单对象
     *
     * @return 歌单列表
     */
    public CloudMusicList getMusicList() {
        return this.musicList;
    }

    /**
     * 设置待查询的歌单对象
     *
     * @param musicList 待查询的云歌单对象
     */
    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName(getOperation());
    }

}
