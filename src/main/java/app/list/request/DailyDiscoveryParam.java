/*
 * Has no fields; it only marks a request as MUSIC_LIST with the DAILY_DISCOVERY list type.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 每日荐歌请求参数
 */
public class DailyDiscoveryParam extends ListRequest {

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").setMusicListType("DAILY_DISCOVERY");
    }
}
