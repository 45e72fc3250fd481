/*
 * Request for the detail of one cloud song list, read as a list id, with a filter type kept in its
 * own field behind overridden inherited accessors.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 歌单详情请求
 */
public class MusicListDetailRequest extends CloudRequest {

    /**
     * Starts at 0; the overridden getter and setter read and write only this field.
     */
    private int filterType = 0;
    private CloudMusicList musicList;

    /**
     * 获取待查询的歌单id
     *
     * @return 歌单id
     */
    public long getListId() {
        // Returns 0 when no list is set.
        if (musicList != null) {
            return musicList.getListId();
        }
        return 0;
    }

    /**
     * @return 过滤类型
     */
    @Override
    public int getFilterType() {
        return filterType;
    }

    /**
     * 设置过滤类型
     *
     * @param filterType 类型
     */
    @Override
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName("MUSIC_LIST_DETAIL");
    }
}
