/*
 * Non-paged request for a user's song lists; its CGI name is the fixed USER_MUSICLIST, matching
 * PagedUserMusicListRequest.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;

/**
 * 获取用户歌单列表请求
 */
public class UserMusicListRequest extends CloudRequest {

    private String userId;

    /**
     * @return 用户id
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName("USER_MUSICLIST");
    }

}
