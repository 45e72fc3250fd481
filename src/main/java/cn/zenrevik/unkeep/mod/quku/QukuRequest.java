package cn.zenrevik.unkeep.mod.quku;

import java.io.Serializable;

/**
 * A content (quku) request as the cache keys know it: its kind and, for a holiday list, its scene.
 */
public class QukuRequest implements Serializable {

    private RequestType type;
    private long sceneId;

    public RequestType getType() {
        return type;
    }

    public void setType(RequestType type) {
        this.type = type;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    /** The kinds of content requests. */
    public enum RequestType {
        VIP_ALBUM, VIP_SONGLIST, PERSONAL_RECOMMEND, RECOMMEND, RECOMMEND_SECTION, MUSIC_LIBRARY,
        LIBRARY_ARTIST_ALBUM_LIST, LIBRARY_ARTIST_MUSIC_LIST, LIBRARY_SUBLIST, LIBRARY_AUTO_TAG,
        LIBRARY_HOT_SONGLIST, LIBRARY_TEMPLATE_AREA, FREE_LOSSLESS_LIST, SIMILAR_SONG, PANCONTENT,
        PANCONTENT_SUBLIST, SEARCH_ALL, SEARCH_ARTIST, SEARCH_ALBUM, SEARCH_MV, SEARCH_PLAYLIST,
        HOLIDAY_LIST, VINYL_ALBUM_FROM_KW_LIST, VINYL_ALBUM_DETAIL, VINYL_ALBUM_STYLE, VINYL_ARTIST_LIST,
        VINYL_ARTIST_MUSIC_LIST, VINYL_SEARCH_ALBUM, VINYL_SEARCH_HOTWORD, VINYL_SEARCH_MUSIC,
        VINYL_SEARCH_SINGER, VINYL_TPPE
    }
}
