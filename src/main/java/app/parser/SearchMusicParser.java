/*
 * Parses song list responses for many request types into a KwList of Music together with the
 * server total. The "data" field is a JSON string whose "list" entries go through one of two
 * SingleMusicParser methods. The request passed at construction decides the album try mode and
 * whether delisted songs are hidden. It also decides the recommendation source tags, the search
 * context and a fallback list name. Errors are printed, and a result is still returned with
 * whatever the list holds.
 */
package app.parser;

import android.text.TextUtils;

import app.list.request.AlbumRequest;
import app.list.request.AllSearchParam;
import app.list.request.DailyDiscoveryParam;
import app.list.request.DailyHotRequest;
import app.list.request.DailyReviewRequest;
import app.list.request.ListRequest;
import app.list.request.SongListParam;
import app.login.SingleMusicParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMusicParser extends BaseJsonParser2<KwList<Music>> {
    /**
     * Drives all the request-based behaviour below; when it is null, none of the request-based
     * branches apply.
     */
    private final ListRequest request;

    public SearchMusicParser(ListRequest request) {
        this.request = request;
    }

    @Override
    protected ApiResult<KwList<Music>> parseData(JSONObject json) {
        KwList<Music> list = new KwList<>();
        try {
            // True only for an AlbumRequest whose album info exists and reports itself as a try
            // album; only parseMusic receives this flag.
            boolean tryAlbum = this.request instanceof AlbumRequest && ((AlbumRequest) this.request).getAlbumInfo() != null && ((AlbumRequest) this.request).getAlbumInfo().isTryAlbum();
            // Compares the request's filter type with the Filter value of FetchSongLitMusicType to
            // decide whether delisted songs may be hidden.
            boolean filterDelisted = this.request != null && this.request.getFilterType() == FetchSongLitMusicType.Filter.getValue();
            String dataStr = json.optString("data");
            JSONObject dataJO = new JSONObject(dataStr);
            JSONArray musicArray = dataJO.optJSONArray("list");
            int total = dataJO.optInt("total");
            list.setTotal(total);
            String searchGroup = dataJO.optString("searchGroup");
            List<Music> filterMusicList = new ArrayList<>();
            if (musicArray != null) {
                for (int i = 0; i < musicArray.length(); i++) {
                    JSONObject musicJO = musicArray.optJSONObject(i);
                    if (musicJO == null) {
                        continue;
                    }
                    Music music;
                    // The presence of a musicSize key picks the parser: entries without it go
                    // through parseMusic with the try-album flag, and entries with it go through
                    // parseApiMusic.
                    if (!musicJO.has("musicSize")) {
                        music = SingleMusicParser.parseMusic(musicJO, tryAlbum);
                    } else {
                        music = SingleMusicParser.parseApiMusic(musicJO);
                    }

                    // Recommended songs are tagged only for the three daily request types.
                    if (music.isRecommend) {
                        if ((this.request instanceof DailyDiscoveryParam) || (this.request instanceof DailyHotRequest) || (this.request instanceof DailyReviewRequest)) {
                            music.setSourceTag("gxh_mc");
                        }
                    }
                    music.searchGroup = searchGroup;
                    // A song is hidden only when all three conditions hold: it is delisted,
                    // AppUtils.isAppEnabled returns true, and the request asked for filtering.
                    boolean isHideSong = music.isDelisted() && AppUtils.isAppEnabled() && filterDelisted;// 过滤模式下隐藏下架歌曲
                    if (!isHideSong) {
                        filterMusicList.add(music);
                    }

                    // These writes come after the add, but they change the same Music object, so
                    // songs already in the list still receive them.
                    if (this.request instanceof AllSearchParam) {
                        AllSearchParam req = (AllSearchParam) this.request;
                        music.searchGroup = searchGroup;
                        music.searchKey = req.getKeyword();
                        music.searchSession = req.getFirst();
                        music.searchMode = req.getSecond();
                        music.searchSource = req.getThird();
                        music.source = "Search";//单曲搜索来源
                    }
                    if (this.request instanceof SongListParam) {
                        // A list name already set by the music parser is kept; the request's name
                        // fills in only when the song has none.
                        if (TextUtils.isEmpty(music.getListName())) {
                            String listName = ((SongListParam) this.request).getListName();
                            if (!TextUtils.isEmpty(listName)) {
                                music.setListName(listName);
                            }
                        }
                    }

                }
            }
            // If an exception escapes the loop, this line is skipped, and the KwList holds no list
            // even though the total may be set.
            list.setList(filterMusicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<Music>> result = new ApiResult<>();
        result.setData(list);
        return result;
    }


}
