/*
 * Paged request for a user's song lists, sent under the CGI name USER_MUSICLIST, the same name
 * UserMusicListRequest uses.
 */
package cloudrequest;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;

/**
 * 用户歌单列表分页请求
 */
public class PagedUserMusicListRequest extends PagedRequest {

    private String userId;

    /**
     * @return 用户id
     */
    public String getUserId() {
        return this.userId;
    }

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return new ServiceLevelBean.CgiProperties("CLOUD")
                .setCgiName("USER_MUSICLIST");
    }

}
