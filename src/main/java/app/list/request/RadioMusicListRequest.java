/*
 * List request for one radio's music, keyed by a long radio id that defaults to 0.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName RadioMusicListRequest
 */
public class RadioMusicListRequest extends ListRequest{
    private long radioId;

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Shares MUSIC_LIST with the album and billboard requests; the RADIO_MUSIC subtype tells
        // it apart.
        return new CgiProperties.Builder("MUSIC_LIST").setSubType("RADIO_MUSIC");
    }
}
