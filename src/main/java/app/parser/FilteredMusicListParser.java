/*
 * Parses a song list and can drop disabled songs. Filtering is decided when the parser is built:
 * if filtering is enabled in the app, the request's filter type is set to the Filter value. While
 * parsing, a song is removed only when it is disabled, the app filter is still enabled and the
 * request carries that filter type. Each entry goes to one of two SingleMusicParser methods,
 * chosen by whether it has a "musicSize" key.
 */
package app.parser;

import app.list.request.ListRequest;
import app.login.SingleMusicParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilteredMusicListParser extends BaseJsonParser2<List<Music>> {
    ListRequest source;
    public FilteredMusicListParser(ListRequest source) {
        // This changes the request passed in, so source must not be null while filtering is
        // enabled.
        if(AppUtils.isFilterEnabled()) {
            source.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }
        this.source = source;
    }

    @Override
    protected ApiResult<List<Music>> parseData(JSONObject json) {
        List<Music> data = new ArrayList<>();//源数据
        try {
            String str = json.optString("data");
            // This reads the filter type back from the request, which the constructor may have
            // set.
            boolean isFilterNeeded = this.source != null && this.source.getFilterType() == FetchSongLitMusicType.Filter.getValue();
            JSONObject dataJsonObject = new JSONObject(str);
            JSONArray arrayData = dataJsonObject.optJSONArray("list");
            if (arrayData != null) {
                for (int j = 0; j < arrayData.length(); j++) {
                    // A non-object entry gives null, and has() then throws. That ends the loop,
                    // and only the songs collected so far are kept.
                    JSONObject mucsicjo = arrayData.optJSONObject(j);
                    Music music = null;
                    // Entries without "musicSize" go to parseMusic; entries with it go to
                    // parseApiMusic.
                    if (!mucsicjo.has("musicSize")) {
                        music = SingleMusicParser.parseMusic(mucsicjo);
                    } else {
                        music = SingleMusicParser.parseApiMusic(mucsicjo);
                    }
                    // All three conditions must hold. For example, a disabled song with the app
                    // filter enabled but a request of another filter type is still added.
                    boolean markedDeleted= music.isDisabled()&& AppUtils.isFilterEnabled()&&isFilterNeeded;
                    if (!markedDeleted) {
                        data.add(music);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<Music>> result = new ApiResult<>();
        result.setData(data);
        return result;
    }
}
