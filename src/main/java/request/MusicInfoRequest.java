/*
 * Sends a single id to the songs-by-ids path and narrows the FilteredMusicParser's song list to
 * its first song.
 */
package request;

import java.util.List;

import app.login.ResponseParser;
import app.parser.FilteredMusicParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KuwoHost;

/**
 * One song by its id: the first song of the songs-by-ids answer, or no data when the id is unknown.
 */
public class MusicInfoRequest extends BaseRequest {
    private long id;

    public MusicInfoRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/music/query_music");
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMusicId() {
        return id;
    }

    @Override
    public ResponseParser<?> createParser() {
        FilteredMusicParser songs = new FilteredMusicParser(this);
        ResponseParser<Music> one = data -> {
            ApiResult<List<Music>> list = songs.parse(data);
            // The code and message pass through unchanged, so an upstream error keeps its own code
            // and message.
            ApiResult<Music> result = new ApiResult<>(list.getCode(), list.getMessage());
            // An empty or missing list leaves data null without changing the code, unlike
            // DataParser.first, which turns that case into 1002; a list of three songs gives the
            // first one.
            if (list.getData() != null && !list.getData().isEmpty()) {
                result.setData(list.getData().get(0));
            }
            return result;
        };
        return one;
    }
}
