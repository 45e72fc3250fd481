/*
 * Has no fields; it reports SONG_LIST with the ZONE_RECOMMEND song list type, built fresh on each
 * call.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 专区-推荐
 */
public class ZoneRecommendParam extends ListRequest {

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SONG_LIST").setSongListType("ZONE_RECOMMEND");
    }
}
