/*
 * Parses a song list from data.musicList into Music objects, choosing between two
 * SingleMusicParser methods per entry, tagging recommended radio songs and dropping filterable
 * songs when filtering is active. The constructor and parseData share the request: the constructor
 * marks it with the Filter type when filtering is enabled, and parseData later reads that type
 * back to decide whether to drop songs. Any exception ends the loop, keeping the songs added
 * before it.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import app.list.request.ListRequest;
import app.list.request.RadioMusicListRequest;
import app.login.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理过滤的播放的歌曲
 */
public class FilteredMusicParser extends BaseJsonParser2<List<Music>> {

    ListRequest request;

    /**
     * The request must be non-null whenever filtering is enabled, because it is changed before
     * being stored.
     */
    public FilteredMusicParser(ListRequest request) {
        if (AppUtils.isFilterEnabled()) {
            request.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }
        this.request = request;
    }

    @Override
    protected ApiResult<List<Music>> parseData(JSONObject json) {

        List<Music> mList = new ArrayList<Music>();

        try {
            // optString gives the data value as text whether it is an object or a JSON string, so
            // both forms reparse below; a missing data gives an empty string, which throws and
            // yields an empty list.
            String strMusicList = json.optString("data");

            // A null request makes this false, so no song is dropped.
            boolean isNotFilterQukuSong = (request != null && request.getFilterType() == FetchSongLitMusicType.Filter.getValue())
                    ? true : false;

            JSONObject jsonObject = new JSONObject(strMusicList);

            JSONArray array = jsonObject.optJSONArray("musicList");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }

                    Music music;
                    // Entries carrying musicSize go through parseApiMusic, all others through
                    // parseMusic.
                    if (!object.has("musicSize")) {
                        music = SingleMusicParser.parseMusic(object);
                    } else {
                        music = SingleMusicParser.parseApiMusic(object);
                    }
                    if (music.recommended) {
                        if (request instanceof RadioMusicListRequest) {
                            music.setSourceTag("guess_like");
                        }
                    }

                    // All three conditions must hold to drop a song; for example, a filterable
                    // song is kept when filtering is enabled but the request's type is not Filter.
                    boolean filterQukuSong = music.isFilterable() && AppUtils.isFilterEnabled() && isNotFilterQukuSong;
                    if (!filterQukuSong) {
                        mList.add(music);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<List<Music>> result = new ApiResult<List<Music>>();
        result.setData(mList);
        return result;
    }
}
