/*
 * Reads a top-level "data" array into a flat list of Music. Entries with "musicSize" go to
 * SingleMusicParser.parseApiMusic and the others to parseMusic, while null entries and null
 * results are skipped. Paid-only songs are dropped when AppUtils reports filtering enabled. The
 * result always carries a list, which is empty when jsonObj or the array is missing.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.login.SingleMusicParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该解析类是适用于解析歌曲列表的类，对结果数据进行判空检查，空对象不加入列表。
 */
public final class MusicListParser2 extends BaseJsonParser2<List<? extends Music>> {

    public MusicListParser2() {

    }

    @Override
    protected ApiResult<List<? extends Music>> parseData(JSONObject jsonObj) {
        final ApiResult<List<? extends Music>> res = new ApiResult<>();
        List<Music> data = new ArrayList<>();
        // Read once per parse; a song is filtered only when both this snapshot and the fresh value
        // read in the loop are true.
        final boolean filterSongs = AppUtils.isFilterEnabled();
        if (jsonObj != null) {
            JSONArray arr = jsonObj.optJSONArray("data");
            if (arr != null) {
                try {
                    JSONObject obj;
                    Music music;
                    int pos = 0;
                    final int length = arr.length();
                    while (pos < length) {
                        // pos advances in the same expression, so skipping a null entry cannot
                        // stall the loop.
                        obj = arr.optJSONObject(pos++);

                        if (obj != null) {
                            if (!obj.has("musicSize")) {
                                music = SingleMusicParser.parseMusic(obj);
                            } else {
                                music = SingleMusicParser.parseApiMusic(obj);
                            }

                            // A null from SingleMusicParser is left out of the list.
                            if (music != null) {
                                final boolean shouldFilter = music.isPaidOnly() && AppUtils.isFilterEnabled() && filterSongs;
                                if (!shouldFilter) {
                                     data.add(music);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        // The catch is silent and data is set regardless, so an exception partway through keeps
        // the songs already added.
        res.setData(data);
        return res;
    }
}
