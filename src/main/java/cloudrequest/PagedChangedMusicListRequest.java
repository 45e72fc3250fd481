/*
 * Paged form of the changed-song-list request: it holds the same list and operation name, plus the
 * paging values it inherits. toChangedMusicListRequest builds a ChangedMusicListRequest that
 * carries the list and the copied Pn, Rn and filter type.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 增量歌单详情分页请求
 */
public class PagedChangedMusicListRequest extends PagedRequest {

    private CloudMusicList musicList;

    public String getOperation() {
        return "FETCH_CHANGED_MUSIC_LIST_BY_PID";
    }

    /**
     * @param musicList 待查询的云歌单对象
     */
    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    /**
     * @return 待查询的云歌单对象
     */
    public CloudMusicList getMusicList() {
        return this.musicList;
    }

    /**
     * 将分页请求改写成非分页
     *
     * @return 非分页请求
     */
    public ChangedMusicListRequest toChangedMusicListRequest() {
        ChangedMusicListRequest request = new ChangedMusicListRequest();
        // The list reference is shared with the new request, not copied.
        request.setMusicList(musicList);
        copyPagingTo(request);
        return request;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName(getOperation());
    }
}
