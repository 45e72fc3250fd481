/*
 * Has no fields; it reports a MUSIC_LIST request whose list type is NEW.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 新歌单请求参数
 */
public class NewSongListParam extends ListRequest {

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").setMusicListType("NEW");
    }
}
