/*
 * Paged request to add, update or delete a cloud song list. It maps an integer code to an
 * operation name used as the CGI name, and the list gives the id and title. Its mapping matches
 * MusicListOperationRequest code for code.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 操作歌单列表
 */
public class PagedMusicListOperationRequest extends PagedRequest {

    private CloudMusicList musicList;
    /**
     * 0 by default, which maps to a null operation name.
     */
    private int operation;

    public String getOperation() {
        String operation = null;
        // 1 or 4 become ADD, 3 or 5 become UPDATE, and 2 becomes DEL; for example, code 3 gives
        // UPDATE, while 0, 6 or any negative code returns null.
        switch (this.operation) {
            case 1:
            case 4:
                operation = "ADD";
                break;
            case 3:
            case 5:
                operation = "UPDATE";
                break;
            case 2:
                operation = "DEL";
                break;
            default:
                break;
        }
        return operation;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName(getOperation());
    }

    /**
     * 获取待创建/更新/删除的歌单id
     *
     * @return 歌单id
     */
    public long getListId() {
        if (musicList != null) {
            return musicList.getListId();
        }
        return 0;
    }

    /**
     * 获取待创建/更新/删除的歌单名称
     *
     * @return 歌单名
     */
    public String getListName() {
        // Null when no list is set; getListId returns 0 in that case.
        if (musicList != null) {
            return musicList.getTitle();
        }
        return null;
    }

    /**
     * 设置歌单类
     *
     * @param musicList 歌单类
     */
    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    /**
     * 设置操作号
     *
     * @param operation 操作号
     */
    public void setOperationCode(int operation) {
        this.operation = operation;
    }

    /**
     * 获取操作号
     *
     * @return 操作号
     */
    public int getOperationCode() {
        return operation;
    }

}
