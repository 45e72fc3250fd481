/*
 * Cloud request whose tag doubles as its CGI name and which offers two empty callbacks, one for a
 * full song list and one for changed ids. A subclass overrides whichever callback it needs; here
 * both do nothing.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * 带标签的云请求
 */
public class TaggedCloudRequest extends CloudRequest {

    private String tag;

    /**
     * Leaves the tag null, so the CGI name is null too.
     */
    public TaggedCloudRequest() {
    }

    /**
     * @param tag 标签
     */
    public TaggedCloudRequest(String tag) {
        this.tag = tag;
    }

    /**
     * @return 标签
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取完整歌单回调
     *
     * @param musicList 完整歌单
     */
    public void onMusicListLoaded(CloudMusicList musicList) {
    }

    /**
     * 获取变化的歌单回调
     *
     * @param musicIds 变化的歌单id列表
     */
    public void onMusicIdsLoaded(long[] musicIds) {
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName(tag);
    }

}
