/*
 * Turns an album list response into a paged album list wrapped in an ApiResult. The "data" value
 * is parsed again as its own JSON object, and its "total" and "list" fill the page. Each list
 * entry becomes an AlbumInfo. When the parser was built with a search request, every album is also
 * stamped with that request's keyword, page, page size and source. Any parse error is logged and
 * swallowed, so callers always get a result carrying the page as far as it was filled.
 */
package app.parser;

import android.text.TextUtils;

import app.list.request.AlbumSearchRequest;
import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser extends BaseJsonParser2<KwList<AlbumInfo>> {

    /**
     * Request this page came from. It is only read to tell whether it is a search and, if so, to
     * copy its search parameters onto each album.
     */
    private ListRequest source;

    public AlbumListParser(ListRequest source) {

        this.source = source;
    }

    @Override
    protected ApiResult<KwList<AlbumInfo>> parseData(JSONObject json) {
        KwList<AlbumInfo> albumPagedList = new KwList<>();
        try {
            // On Android, optString returns a nested object as its JSON text, so "data" works both
            // as an embedded object and as a JSON-encoded string. When it is missing it gives "",
            // the next line throws, and the page stays empty.
            String data = json.optString("data");
            JSONObject dataJo = new JSONObject(data);
            JSONArray listjo = dataJo.optJSONArray("list");
            // A missing "total" becomes 0.
            albumPagedList.setTotal(dataJo.optInt("total"));
            List<AlbumInfo> albums = new ArrayList<>();

            if (listjo != null) {
                for (int i = 0; i < listjo.length(); i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject jo = listjo.optJSONObject(i);
                    // Non-object entries are skipped, so the list can be shorter than the JSON
                    // array.
                    if (jo != null) {
                        albumInfo.setArtist(jo.optString("artist"));
                        albumInfo.setReleaseDate(jo.optString("releaseDate"));
                        albumInfo.setName(jo.optString("name"));
                        // Only a value of exactly 1 marks the album as starred. For example, 1
                        // gives true, while 0, 2 or a missing key give false.
                        albumInfo.setStar(jo.optInt("isstar", 0) == 1);
                        albumInfo.setArtistId(jo.optLong("artistId"));
                        albumInfo.setImageUrl(jo.optString("pic"));
                        // The numeric id is stored as text. For example, 123 becomes "123", and a
                        // missing id becomes "0".
                        albumInfo.setId(jo.optLong("id") + "");
                        albumInfo.setMusicCount(jo.optString("musicNum"));
                        albumInfo.setDescription(jo.optString("desc"));
                        // Any non-empty "showtime" value sets the flag; its content is never read.
                        if (!TextUtils.isEmpty(jo.optString("showtime"))) {
                            albumInfo.setHasShowTime(true);
                        } else {
                            albumInfo.setHasShowTime(false);
                        }
                        //搜索请求根据参数设置搜索到的内容
                        if (source != null && source instanceof AlbumSearchRequest) {
                            AlbumSearchRequest searchRequest = (AlbumSearchRequest) source;
                            albumInfo.setSearchKeyword(searchRequest.getKeyword());
                            albumInfo.setSearchPage(searchRequest.getPn());
                            albumInfo.setSearchPageSize(searchRequest.getRn());
                            albumInfo.setSearchSource(searchRequest.getThird());
                        }
                        albums.add(albumInfo);
                    }
                }
            }

            // Only reached when parsing succeeds. After an earlier exception the list is never
            // set, although "total" may already be set.
            albumPagedList.setList(albums);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<KwList<AlbumInfo>> result = new ApiResult<>();
        result.setData(albumPagedList);
        return result;
    }

}
