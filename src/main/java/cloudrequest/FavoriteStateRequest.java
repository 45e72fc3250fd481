/*
 * Request holding one song id for a favourite-state query; its service-level properties carry the
 * fixed CGI name MUSIC_FAVORITE_STATE under CLOUD.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;

/**
 * 资源收藏状态请求
 */
public class FavoriteStateRequest extends CloudRequest {

    /**
     * Defaults to 0 until setMusicId is called.
     */
    private long musicId;

    /**
     * 获取歌曲id
     */
    public long getMusicId() {
        return musicId;
    }

    /**
     * 设置歌曲id
     */
    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName("MUSIC_FAVORITE_STATE");
    }

}
