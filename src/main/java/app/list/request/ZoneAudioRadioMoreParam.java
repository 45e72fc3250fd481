/*
 * Has no fields; it reports category SONG_LIST with type ZONE_AUDIO_RADIO_MORE, building a new
 * CgiProperties on each call.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 专区-音频电台更多
 */
public class ZoneAudioRadioMoreParam extends ListRequest {

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SONG_LIST").setSongListType("ZONE_AUDIO_RADIO_MORE");
    }
}
