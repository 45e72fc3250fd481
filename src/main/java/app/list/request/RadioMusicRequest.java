/*
 * Request for a radio station's songs that carries a radio id and builds the MUSIC_LIST key with
 * the RADIO_MUSIC subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 电台歌曲
 */

public class RadioMusicRequest extends ListRequest {
    private long radioId;

    public long getRadioId() {
        return radioId;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("MUSIC_LIST")
        .withSubType("RADIO_MUSIC");
    }
}
