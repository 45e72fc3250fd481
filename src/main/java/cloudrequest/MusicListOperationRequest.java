/*
 * Request to create, update or delete a cloud song list, choosing the action from an integer
 * operation code. getOperation maps the code to a name and getCgiProperties uses that name as the
 * CGI name, while the list supplies the id and title.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 歌单操作请求
 */
public class MusicListOperationRequest extends CloudRequest {

    private CloudMusicList musicList;
    /**
     * Defaults to 0, which getOperation maps to null.
     */
    private int operation;

    public String getOperation() {
        String operation = null;
        // Codes 1 and 4 give ADD, 3 and 5 give UPDATE, and 2 gives DEL; for example,
        // setOperationCode(5) yields UPDATE. Any other code, including the default 0, leaves the
        // name null.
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
     * @return 待创建/更新/删除的歌单id
     */
    public long getListId() {
        if (musicList != null) {
            return musicList.getListId();
        }
        return 0;
    }

    /**
     * @return 待创建/更新/删除的歌单名称
     */
    public String getListName() {
        // Null without a list, while getListId falls back to 0 in that case.
        if (musicList != null) {
            return musicList.getTitle();
        }
        return null;
    }

    /**
     * 设置歌单类
     *
     * @param musicList 歌单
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
